package vallelin.sdk;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vallelin.sdk.rest.models.AdRequestReply;

/**
 * Sends an ad request to the environment's ad server.
 */
final class AdRequestSender {
    final Context context;
    private final AdManager manager;

    interface AdService {
        @GET("ad")
        Call<AdRequestReply> request(@Query("key") String key, @Query("tag") String tag);
    }

    AdRequestSender(Context context, AdManager manager) {
        this.context = context;
        this.manager = manager;
    }

    void send(AdRequestData data, AdRequestCallback callback) {
        AdConfig config = new AdConfig(manager.config);
        // Callbacks run on the network thread: building the reply caches the ad's resources.
        AdService service = new Retrofit.Builder()
                .baseUrl(manager.env.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Runnable::run)
                .build()
                .create(AdService.class);
        service.request(config.apiKey, data.tag).enqueue(new AdRequestSender$1(this, data, config, callback));
    }
}
