/*
 * Drives TwitterShareActivity against a mock OAuth and REST server. It covers logging in through
 * the web view, posting with media as a reply, the too-long check, cancelling and switching user.
 * Each outcome is read from whether the activity finished, its result code and intent, and the
 * token it saved.
 */
package com.talvetix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import com.talvetix.twittershare.R;
import java.io.File;
import java.net.*;
import java.util.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareActivityTest {
	static final List<String> posts = new ArrayList<>();
	static String auth;
	SharedPreferences prefs;

	// A small Twitter server, set in twitter4j's properties before twitter4j reads them.
	@BeforeClass public static void startServer() {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override public MockResponse dispatch(RecordedRequest r) {
				// q joins the Authorization header and the request body, so the checks find the
				// OAuth parameters wherever the client put them.
				String p = r.getPath(), q = r.getHeader("Authorization") + r.getBody().readUtf8();
				// no is cloned before ok is changed, so it stays a plain 401 response.
				MockResponse ok = new MockResponse(), no = ok.clone().setResponseCode(401);
				if (p.equals("/auth?oauth_token=rt")) return ok.setResponseCode(302).setHeader("Location", "app://done?oauth_verifier=v1");
				// Only the consumer key "key" gets request token rt, so a start with "refused" is
				// turned away here.
				if (p.equals("/request")) return q.contains("\"key\"") ? ok.setBody("oauth_token=rt&oauth_token_secret=rs") : no;
				// The exchange must name request token rt, and q must end with verifier v1; it
				// then returns access token "at" with secret "as".
				if (p.equals("/access")) return q.matches("(?s).*\"rt\".*oauth_verifier=v1") ? ok.setBody("oauth_token=at&oauth_token_secret=as") : no;
				// Every other call needs access token "at". Status posts are recorded in posts,
				// and every accepted call answers with the user "tester".
				if (!q.contains("oauth_token=\"at\"")) return no;
				if (p.contains("statuses")) posts.add(p + q);
				return ok.setBody("{\"screen_name\":\"tester\"}");
			}
		});
		String base = server.url("/").toString();
		auth = base + "auth?oauth_token=rt";
		System.setProperty("twitter4j.restBaseURL", base);
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "request");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "access");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "auth");
	}

	@Before public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("twitter_share_settings", 0);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);		// idle() then delivers their results.
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void logIn() {
		// Stores the access token pair that the server accepts, so the activity starts already
		// logged in.
		prefs.edit().putString("token", "at").putString("secret", "as").commit();
	}

	TwitterShareActivity start(String key, boolean loginOnly) throws Exception {
		// The media file only has to exist, and reply id 42 must reach the posted body.
		Intent i = new Intent().putExtra("_consumerKey", key).putExtra("_consumerSecret", "cs").putExtra("callbackUrl", "app://done")
				.putExtra("loginOnly", loginOnly).putExtra("inReplyToStatusId", 42L).putExtra("mediaUri", Uri.fromFile(File.createTempFile("media", ".png")));
		TwitterShareActivity a = Robolectric.buildActivity(TwitterShareActivity.class, i).setup().get();
		// Runs the posted work so the activity has reached its first screen or finished.
		idle();
		return a;
	}

	// "finishing resultCode isLoggedIn"
	String result(TwitterShareActivity a) {
		// So "true -1 true" means finished with RESULT_OK and logged in; a result code of 0 is
		// RESULT_CANCELED.
		return a.isFinishing() + " " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getBooleanExtra("isLoggedIn", false);
	}

	@Test public void t1LoginOnly() throws Exception {
		TwitterShareActivity a = start("refused", true);
		// The refused key fails at the request-token step, which shows a toast and finishes
		// cancelled and not logged in.
		assertEquals(a.getString(R.string.share_twitter_no_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("true 0 false", result(a));

		a = start("key", true);
		WebView web = a.findViewById(R.id.twitterWeb);
		assertTrue(web.isShown());
		assertEquals(auth, shadowOf(web).getLastLoadedUrl());
		// The browser's part: the authenticate page sends it on to the callback URL.
		HttpURLConnection c = (HttpURLConnection) new URL(auth).openConnection();
		// Reading the 302 by hand gives the callback URL that a real browser would go on to load.
		c.setInstanceFollowRedirects(false);
		// Reporting that URL as a page start is how the activity receives the verifier and
		// exchanges it for the access token.
		shadowOf(web).getWebViewClient().onPageStarted(web, c.getHeaderField("Location"), null);
		idle();
		assertEquals("true -1 true", result(a));
		assertEquals("at as", prefs.getString("token", "") + " " + prefs.getString("secret", ""));
		// With the token already saved, a login-only start finishes at once as logged in.
		assertEquals("true -1 true", result(start("key", true)));
	}

	@Test public void t2PostTooLongSwitchUserCancel() throws Exception {
		logIn();
		TwitterShareActivity a = start("key", false);
		// The shown name comes from the server's screen_name.
		assertEquals("Posting as tester", ((TextView) a.findViewById(R.id.userTwit)).getText().toString());
		TextView message = a.findViewById(R.id.messageBody);
		// Pads "x" to 141 characters, which the activity refuses with a dialog and without posting
		// anything.
		message.setText(String.format("%141s", "x"));
		a.findViewById(R.id.butPost).performClick();
		assertEquals(a.getString(R.string.share_twitter_too_long), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(posts.isEmpty() && !a.isFinishing());

		message.setText("hello");
		a.findViewById(R.id.butPost).performClick();
		idle();
		// The multipart body must hold the text, reply id 42 and a media[] part; (?s) lets .* run
		// across the CRLF line breaks.
		assertTrue(posts.get(0).matches("(?s)/statuses/update_with_media.json.*\nhello\r.*_status_id\".*\n42\r.*\"media\\[]\".*"));
		assertEquals(a.getString(R.string.share_twitter_sent), ShadowToast.getTextOfLatestToast());
		assertEquals("true -1 true", result(a));

		a = start("key", false);
		a.findViewById(R.id.butCancel).performClick();
		// Cancelling keeps the login: the result is cancelled, but the user is still logged in.
		assertEquals("true 0 true", result(a));

		a = start("key", false);
		a.findViewById(R.id.switchUser).performClick();
		idle();
		// Switching user deletes the saved token and loads the authenticate page again.
		assertEquals("", prefs.getString("token", ""));
		assertEquals(auth, shadowOf((WebView) a.findViewById(R.id.twitterWeb)).getLastLoadedUrl());
		a.findViewById(R.id.twitterDone).performClick();
		// Leaving from there ends cancelled and logged out.
		assertEquals("true 0 false", result(a));
	}
}
