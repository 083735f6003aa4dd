/*
 * Robolectric tests that drive the ad SDK against a MockWebServer whose dispatcher serves one JSON
 * ad, plus a placeholder body for every other path. setUp starts the server, points XappAds at it
 * with a result listener that fills reported, and registers a local broadcast receiver that fills
 * broadcasts. The helpers request an ad asynchronously, register a fake audio duration with
 * ShadowMediaPlayer so playback can end, and advance the main looper's simulated clock with idle.
 * The tests cover loading, request errors, playing to the end, the fragment UI, close and touch,
 * attach, the ad's own activity and speech listening. tearDown releases any session still held and
 * shuts the server down.
 */
package vallelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import vallelin.sdk.errors.AdException;
import vallelin.sdk.model.AdAction;
import vallelin.sdk.model.AdResult;
import vallelin.sdk.model.AdTracker;
import vallelin.sdk.model.Advertisement;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * View id of the FrameLayout that host() builds; the fragment tests pass it to loadAd and
     * attach, and adLayout searches under it.
     */
    private static final int CONTAINER = 0x100;
    private final MockWebServer server = new MockWebServer();
    private final List<AdResult> reported = new ArrayList<>();
    private final List<AdResult> finished = new ArrayList<>();
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Appends each session's result to finished, so tests can compare finished with what the init
     * listener put in reported.
     */
    private final PlayListener playListener = (ad, result) -> finished.add(result);
    private Context context;
    private XappAds ads;
    /**
     * Response code for /ad requests only; JUnit makes a new instance per test, so it is back to
     * 200 unless a test sets it.
     */
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Audio and image downloads get the plain body "file", so fetching audioUrl and
                // imageUrl succeeds without real media.
                if (!request.getPath().startsWith("/ad?")) {
                    return new MockResponse().setBody("file");
                }
                // audioUrl and imageUrl point back at this server; durationMs 3000 and
                // startDelayMs 400 are the values requestLoadsTheServersAd asserts.
                return new MockResponse().setResponseCode(status).setBody("{\"audioUrl\":\"" + server.url("/a.wav")
                        + "\",\"imageUrl\":\"" + server.url("/i.png") + "\",\"targetUrl\":\"http://ads.test/t\","
                        + "\"durationMs\":3000,\"startDelayMs\":400,\"actions\":[{\"phrase\":\"tell me more\"}]}");
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // The last argument is the result listener; sessionPlaysToTheEndAndReports expects it to
        // receive the same results as the play listener.
        ads = XappAds.init(context, new AdEnvironment(server.url("/").toString()), new Config("key"), reported::add);
        // Only intents with these four actions reach broadcasts, which is why the listen test can
        // expect exactly two.
        IntentFilter filter = new IntentFilter("state_change");
        for (String action : new String[]{"play_progress", "vol_change", "action_caught"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() throws Exception {
        // attach() with no arguments gives the session ads still holds, or null when none was
        // loaded (as attachJoinsTheLoadedAd asserts); a held session is released before the server
        // stops.
        XappAdController playing = ads.attach();
        if (playing != null) {
            playing.release();
        }
        server.shutdown();
    }

    /** Sends a request tagged "home"; returns the ad and its tracker's tag, or the error. */
    private Object[] request() throws Exception {
        // send answers through a callback, so the latch makes the caller wait; if neither callback
        // runs within 10 s, the assertTrue fails the test.
        CountDownLatch done = new CountDownLatch(1);
        // out[0] holds either an Advertisement or an AdException, so callers cast to what they
        // expect; out[1] stays null on error.
        Object[] out = new Object[2];
        ads.newRequest().setTag("home").send(new AdRequestCallback() {
            @Override
            public void onAdLoaded(Advertisement ad) {
                out[0] = ad;
                out[1] = AdTracker.forAd(ad).requestTag;
                done.countDown();
            }

            @Override
            public void onError(AdException error) {
                out[0] = error;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out;
    }

    private AdItem loadAd() throws Exception {
        AdItem ad = (AdItem) request()[0];
        // Robolectric's ShadowMediaPlayer rejects a data source that has no registered media info;
        // this registers the cached audio file with a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.cache.file(ad.reply.audioUrl).getPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        return ad;
    }

    private static void idle(long millis) {
        // Runs main-looper tasks that fall due within this much simulated time; for example,
        // idle(3500) passes the 400 ms start delay plus 3000 ms of audio (3400 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private FragmentActivity host() {
        // setupActivity takes the activity to resumed; the content view is then replaced by a bare
        // container that carries CONTAINER.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        return activity;
    }

    /** Plays a new ad with its UI in the activity's container. */
    private void showAd(FragmentActivity activity) throws Exception {
        XappAdController controller = ads.loadAd(loadAd(), activity.getSupportFragmentManager(), CONTAINER);
        controller.setPlayListener(playListener);
        controller.start();
        // Gives the fragment transaction and the start time to run before the caller asserts on
        // the UI.
        idle(100);
    }

    /**
     * Depth-first search that returns the first match, the root included; a null view gives null,
     * because both checks fail.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View adLayout(Activity activity, int containerId) {
        return find(activity.findViewById(containerId), vallelin.sdk.view.AdLayout.class);
    }

    @Test
    public void requestLoadsTheServersAd() throws Exception {
        Object[] loaded = request();
        AdItem ad = (AdItem) loaded[0];
        assertEquals("home", loaded[1]);
        assertEquals(3000, ad.duration());
        assertEquals(400, ad.startDelay());
        assertEquals("http://ads.test/t", ad.targetUrl());
        assertEquals("tell me more", ad.actions().get(0).phrase);
        File image = new File(ad.spotImage().path);
        assertTrue(image.exists());
        assertEquals(new File(context.getCacheDir(), "XappResources"), image.getParentFile());
        // takeRequest gives the first recorded request, which is the ad request, because the files
        // are fetched only after its reply.
        assertEquals("/ad?key=key&tag=home", server.takeRequest().getPath());
    }

    @Test
    public void requestErrorsReachOnError() throws Exception {
        status = 500;
        assertTrue(((AdException) request()[0]).getMessage().contains("code 500"));
        // With the server down, the second request fails to connect, and the test expects an
        // AdException that wraps a cause.
        server.shutdown();
        assertNotNull(((AdException) request()[0]).getCause());
    }

    @Test
    public void sessionPlaysToTheEndAndReports() throws Exception {
        AdItem ad = loadAd();
        XappAdController controller = ads.loadAd(ad);
        controller.setPlayListener(playListener);
        controller.start();
        assertTrue(controller.isPlaying());
        idle(3500);
        assertFalse(controller.isPlaying());
        // The first two broadcasts are expected in this order: a state change, then progress.
        assertEquals(Arrays.asList("state_change", "play_progress"),
                Arrays.asList(broadcasts.get(0).getAction(), broadcasts.get(1).getAction()));
        assertEquals(1, finished.size());
        assertEquals(finished, reported);
        assertNull(finished.get(0).error);

        // Deleting the cached audio and stopping the server leaves nothing to play; the error is
        // asserted right after start(), with no idle.
        ad.cache.file(ad.reply.audioUrl).delete();
        server.shutdown();
        controller = ads.loadAd(ad);
        controller.setPlayListener(playListener);
        controller.start();
        assertTrue(finished.get(1).events.containsKey("Download error"));
    }

    @Test
    public void fragmentShowsTheAdUntilItEnds() throws Exception {
        FragmentActivity activity = host();
        showAd(activity);
        assertEquals(View.VISIBLE, adLayout(activity, CONTAINER).getVisibility());
        // Two fragments are expected while the ad shows, and none once it ends.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        idle(3500);
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, finished.size());
    }

    @Test
    public void closeCancelsAndTouchOpensTheTarget() throws Exception {
        FragmentActivity activity = host();
        showAd(activity);
        // The first Button inside the ad layout acts as the close control; a click is expected to
        // end the session as cancelled.
        find(adLayout(activity, CONTAINER), Button.class).performClick();
        idle(100);
        assertTrue(finished.get(0).cancelled);
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());

        showAd(activity);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (12, 34) is expected to open targetUrl through an ACTION_VIEW intent
        // and to record x = 12 in the result.
        adLayout(activity, CONTAINER).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ads.test/t", opened.getDataString());
        idle(3500);
        // Index 1, because the cancelled first ad put its result at index 0.
        assertEquals(12f, finished.get(1).clickX, 0f);
        assertFalse(finished.get(1).cancelled);
    }

    @Test
    public void attachJoinsTheLoadedAd() throws Exception {
        // Before any ad is loaded, both forms of attach return null.
        assertNull(ads.attach());
        FragmentActivity activity = host();
        assertNull(ads.attach(activity.getSupportFragmentManager(), CONTAINER));
        AdItem ad = loadAd();
        XappAdController session = ads.loadAd(ad);
        session.start();
        assertTrue(ads.attach().isPlaying());
        FrameLayout box = new FrameLayout(activity);
        // A second controller built on the session's manager shows its view in a plain box,
        // outside any fragment.
        new AdPlayerController(activity, ((AdPlayerBase) session).manager, ad).attachToView(box);
        assertEquals(View.VISIBLE, box.getChildAt(0).getVisibility());
        // Attaching with a fragment manager is expected to join the session that is already
        // playing and show its layout in the container.
        XappAdController attached = ads.attach(activity.getSupportFragmentManager(), CONTAINER);
        idle(100);
        assertTrue(attached.isPlaying());
        assertEquals(View.VISIBLE, adLayout(activity, CONTAINER).getVisibility());
    }

    @Test
    public void ownScreenFinishesWithTheResult() throws Exception {
        FragmentActivity caller = host();
        // Request code 7 must come back on the started intent, so the result can reach the caller.
        ads.loadAd(loadAd(), caller, 7).start();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // Builds the launched AdActivity from the captured intent, since Robolectric does not
        // start it by itself.
        AdActivity screen = Robolectric.buildActivity(AdActivity.class, started.intent).setup().get();
        idle(100);
        // AdActivity has no CONTAINER, so the layout is looked for under the window's content
        // view.
        assertNotNull(adLayout(screen, android.R.id.content));
        idle(3500);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void listenSendsTheLevelAndTheSpokenAction() throws Exception {
        ListenAdController listen = ads.listenForAd(loadAd());
        listen.start();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // An RMS of 4 is expected to be broadcast as rmsd 4 with adjustVol 0.5.
        shadowOf(recognizer).triggerOnRmsChanged(4f);
        Bundle results = new Bundle();
        // "Tell me more" differs from the action phrase only in case, and the test expects it to
        // match; "no thanks" matches nothing, so no third broadcast is expected.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("what", "Tell me more")));
        shadowOf(recognizer).triggerOnResults(results);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("no thanks")));
        shadowOf(recognizer).triggerOnResults(results);
        listen.stop();
        // LocalBroadcastManager delivers on the main looper, so the receiver sees nothing until
        // the looper is idled.
        idle(100);
        assertEquals(2, broadcasts.size());
        assertEquals(4, broadcasts.get(0).getIntExtra("rmsd", 0));
        assertEquals(0.5f, broadcasts.get(0).getFloatExtra("adjustVol", 0f), 0.001f);
        assertEquals("tell me more", ((AdAction) broadcasts.get(1).getSerializableExtra("adAction")).phrase);
        assertTrue(shadowOf(recognizer).isDestroyed());
    }
}
