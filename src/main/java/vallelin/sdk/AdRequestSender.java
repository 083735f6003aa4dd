/*
 * Performs one ad request. send builds a Retrofit client on the environment's base URL and calls
 * GET ad with the API key and tag. ReplyCallback turns the outcome into exactly one
 * AdRequestCallback call. On a 2xx reply it prepares the resource folder, builds an AdResponse
 * (which fetches resources), tags the ad's tracker and reports the ad loaded. Network failures and
 * other statuses become AdExceptions.
 */
package vallelin.sdk;

import android.content.Context;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vallelin.sdk.cache.ResourceCache;
import vallelin.sdk.cache.ResourceCaches;
import vallelin.sdk.errors.AdException;
import vallelin.sdk.model.AdTracker;
import vallelin.sdk.rest.models.AdRequestReply;

/**
 * Sends an ad request to the environment's ad server.
 */
final class AdRequestSender {
    final Context context;
    private final AdManager manager;

    /**
     * request maps to GET on the base URL plus "ad", with key and tag as query parameters.
     * Retrofit leaves out a query parameter whose value is null.
     */
    interface AdService {
        @GET("ad")
        Call<AdRequestReply> request(@Query("key") String key, @Query("tag") String tag);
    }

    AdRequestSender(Context context, AdManager manager) {
        this.context = context;
        this.manager = manager;
    }

    void send(AdRequestData data, AdRequestCallback callback) {
        // The API key is snapshotted from Config for this request only.
        AdConfig config = new AdConfig(manager.config);
        // Callbacks run on the network thread: building the reply caches the ad's resources.
        AdService service = new Retrofit.Builder()
                .baseUrl(manager.env.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Runnable::run)
                .build()
                .create(AdService.class);
        // send returns immediately. Downloads happen inside the callback, so the calling thread
        // never waits for them.
        service.request(config.apiKey, data.tag).enqueue(new ReplyCallback(this, data, config, callback));
    }

    /**
     * Callback for one ad request. Each outcome ends in exactly one call on the AdRequestCallback:
     * onAdLoaded or onError.
     */
    static final class ReplyCallback implements Callback<AdRequestReply> {
        final AdRequestSender sender;
        final AdRequestData requestData;
        final AdConfig config;
        final AdRequestCallback callback;

        ReplyCallback(AdRequestSender adRequestSender, AdRequestData adRequestData, AdConfig adConfig, AdRequestCallback adRequestCallback) {
            this.sender = adRequestSender;
            this.requestData = adRequestData;
            this.config = adConfig;
            this.callback = adRequestCallback;
        }

        @Override
        public final void onFailure(Call<AdRequestReply> call, Throwable th) {
            // Arrives here when no HTTP response was received, such as an I/O error or
            // cancellation; the cause is kept in the exception.
            this.callback.onError(new AdException("Exception thrown when making ad request", th));
        }

        @Override
        public final void onResponse(Call<AdRequestReply> call, Response<AdRequestReply> response) {
            // Only 2xx replies build an ad. Any other status is reported with its code and message.
            if (response.isSuccessful()) {
                AdRequestReply reply = response.body();
                // Ad resources are cached in a dedicated folder of the app's cache directory
                File cacheDir = this.sender.context.getCacheDir();
                File resourceDir = new File(cacheDir, "XappResources");
                // mkdirs also creates any missing parent folders; it runs only when the folder is
                // absent.
                if (!resourceDir.exists()) {
                    resourceDir.mkdirs();
                }
                ResourceCache cache = ResourceCaches.forDirectory(resourceDir);
                // The constructor downloads resources on this thread before onAdLoaded is called,
                // and any download error is swallowed there.
                AdResponse adResponse = new AdResponse(this.requestData, this.config, reply, cache);
                // The request tag is put on the tracker before the listener is told, so it is already
                // set when onAdLoaded runs.
                AdTracker.forAd(adResponse).requestTag = this.requestData.tag;
                this.callback.onAdLoaded(adResponse);
                return;
            }
            // For example, a 404 gives "code 404" followed by the server's message on a new line.
            this.callback.onError(new AdException("Ad request returned with error: code " + response.code() + "\n message: " + response.message()));
        }
    }
}
