package com.talvetix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetix.twittershare.R;
import com.talvetix.util.SharedPreferencesEditorWrapper;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Login to Twitter and post a tweet.
 * 
 * Intent parameters:
 *
 * message (string - optional), possiblySensitive (boolean - optional)
 * OAuth information (strings - required): _consumerKey, _consumerSecret, callbackUrl
 * inReplyToStatusId (long - optional - only used if it isn't 0) and inReplyToScreenName
 *   (string - optional - prefills the message if no message is given),
 *   loginOnly (boolean - optional), mediaUri (Uri - optional): file to attach to the tweet.
 *   
 * Boolean result intents:
 * 
 *   isLoggedIn:  True if logged in, false if not (can be checked when login only is true to see 
 *     if the login was successful).  Returned in every result intent.
 */
@SuppressLint("DefaultLocale")
public class TwitterShareActivity extends Activity implements View.OnClickListener {
	
	// Log tag.
	private static final String TAG=TwitterShareActivity.class.getSimpleName();

	// OAuth information.
	private String _consumerKey;
	private String _consumerSecret;
	private String _callbackUrl;
	
	// Result intent.
	private Intent _resultIntent;
	
	// Twitter object for logging in and posting.
	private Twitter _twitter;

	// Settings containing last-used login token/secret.
	private SharedPreferences _preferences;
	
	// Media (image) file to attach.
	private File _mediaFile;
	
	// Twitter share intent parameters.
	private boolean _isPossiblySensitive=false;
	private long _inReplyToStatusId;
	private String _inReplyToScreenName;
	private boolean _isLoginOnly;
	private String _message;

	// Views.
	private View _webLayout;
	private TextView _postingAs;
	private WebView _authWeb;
	private ProgressBar _webProgress;
	private EditText _msgBody;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_share);

		// Gather parameters.
		Intent intent=getIntent();
		// A copy of the launching intent, so the caller gets its own extras back plus
		// "isLoggedIn".
		_resultIntent=new Intent(intent);
		_consumerKey=intent.getStringExtra("_consumerKey");
		_consumerSecret=intent.getStringExtra("_consumerSecret");
		_callbackUrl=intent.getStringExtra("callbackUrl");
		Uri mediaUri=intent.getParcelableExtra("mediaUri");
		// Only the URI's path is used, so it must name a local file.
		if (mediaUri!=null) _mediaFile=new File(mediaUri.getPath());
		_isPossiblySensitive=intent.getBooleanExtra("possiblySensitive", false);
		// Zero means "not a reply"; posting skips the reply id when it is 0.
		_inReplyToStatusId=intent.getLongExtra("inReplyToStatusId", 0);
		_inReplyToScreenName=intent.getStringExtra("inReplyToScreenName");
		_isLoginOnly=intent.getBooleanExtra("loginOnly", false);
		if (_isLoginOnly) setTitle(R.string.share_twitter_login_title);

		// Acquire default settings.
		_preferences=getSharedPreferences("twitter_share_settings", Context.MODE_PRIVATE);
		// An empty default means no saved login; both values must be non-empty to reuse one.
		String tempToken=_preferences.getString("token", "");
		String tempTokenSecret=_preferences.getString("secret", "");

		// If we have the single most recent token/secret mapped, try to use it.
		if (tempToken.length()>0&&tempTokenSecret.length()>0) {
			_resultIntent.putExtra("isLoggedIn", true);		// Assume we're already logged in.
			if (_isLoginOnly) {
				setResult(RESULT_OK, _resultIntent);		// Already logged in, so no extra authentication is needed (just return result).
				finish();									// Finish to trigger onActivityResult().
				return;
			} else {
				// The saved token is not checked here. A revoked token only shows up as a failed
				// screen-name lookup or post.
				_twitter=new TwitterFactory().getInstance();
				_twitter.setOAuthConsumer(_consumerKey, _consumerSecret);
				_twitter.setOAuthAccessToken(new AccessToken(tempToken, tempTokenSecret));
			}
		} else {
			_resultIntent.putExtra("isLoggedIn", false);	// Not logged in yet.
		}

		// Initialize views.
		_webLayout=findViewById(R.id.twitterWebLayout);
		_webLayout.setVisibility(View.INVISIBLE);
		_authWeb=findViewById(R.id.twitterWeb);
		_webProgress=findViewById(R.id.tweetProgress);
		_msgBody=findViewById(R.id.messageBody);
		_postingAs=findViewById(R.id.userTwit);
		
		// Set initial message text, if applicable.
		_message=intent.getStringExtra("message");
		if (!TextUtils.isEmpty(_message)) {
			_msgBody.setText(_message);
			_msgBody.setSelection(_message.length());
		} else if (!TextUtils.isEmpty(_inReplyToScreenName)) {
			_msgBody.setText("@"+_inReplyToScreenName+" ");
			// Places the cursor after "@name ". For example, with "abc" the text "@abc " is 5
			// characters, which is 3 + 2.
			_msgBody.setSelection(_inReplyToScreenName.length()+2);
		}
		
		// Prepare the WebView used for logging in to Twitter.
		_authWeb.getSettings().setJavaScriptEnabled(true);
		_authWeb.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase().startsWith("market://")) return false;	// Leave market:// links to the WebView itself.
				// Loads every other link in this same WebView so the OAuth flow never leaves the
				// activity.
				view.loadUrl(url);
				return true;
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				_webProgress.setVisibility(View.VISIBLE);
				// Reaching the callback URL ends authorization. Loading stops and the verifier is
				// read from this URL instead of fetching it.
				if (url.startsWith(_callbackUrl)) {
					view.stopLoading();
					readyToTweet(url);
				}
			}
			public void onPageFinished(WebView view, String url) {
				_webProgress.setVisibility(View.INVISIBLE);
			}
		});

		// Determine which screen we display.
		if (_twitter!=null) {
			_webLayout.setVisibility(View.INVISIBLE);
			setPostingAsInfo();
		} else {
			doOauth();
		}
	}

	/**
	 * Display the OAuth page.
	 */
	private void doOauth() {
		// Set up Twitter login object.
		_twitter=new TwitterFactory().getInstance();
		_twitter.setOAuthConsumer(_consumerKey, _consumerSecret);

		// Show the web view and progress spinner.
		_webLayout.setVisibility(View.VISIBLE);
		_webProgress.setVisibility(View.VISIBLE);

		// Network calls run off the main thread; the result is handled back on it in
		// onPostExecute.
		new AsyncTask<Void, Void, RequestToken>() {
			@Override protected RequestToken doInBackground(Void ... strings) {
				RequestToken requestToken=null;
				try {
					requestToken=_twitter.getOAuthRequestToken(_callbackUrl);
				} catch (TwitterException e) {
					Log.e(TAG, "Exception while starting authentication: "+e.getMessage());
				}
				return requestToken; // Should be null on failure.
			}
			@Override protected void onPostExecute(RequestToken result) {
				_webProgress.setVisibility(View.INVISIBLE);
				// A missing request token means login cannot start, so the activity ends as
				// cancelled.
				if (result==null) {
					Toast.makeText(TwitterShareActivity.this, R.string.share_twitter_no_connection, Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED, _resultIntent);
					finish();
				} else {
					_authWeb.loadUrl(result.getAuthenticationURL());
					_authWeb.requestFocus(View.FOCUS_DOWN);	// Focus on what's being displayed so scrolling works properly.
				}
			}
		}.execute();
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Both buttons close without posting and return the result intent as it stands.
		if (id==R.id.twitterDone||id==R.id.butCancel) {
			setResult(RESULT_CANCELED, _resultIntent);
			finish();
		} else if (id==R.id.butPost) {
			// Text longer than 140 characters is never sent; only a dialog is shown and the user
			// stays on the screen.
			if (_msgBody.getText().length()>140) {
				new AlertDialog.Builder(this)
					.setMessage(R.string.share_twitter_too_long)
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create().show();
			} else {
				_webProgress.setVisibility(View.VISIBLE);
				new AsyncTask<Void, Void, Boolean>() {
					@Override protected Boolean doInBackground(Void ... no) {
						try {
							StatusUpdate update=new StatusUpdate(_msgBody.getText().toString()).possiblySensitive(_isPossiblySensitive);
							if (_mediaFile!=null) update.setMedia(_mediaFile); // Attach image if applicable.
							if (_inReplyToStatusId!=0) update.setInReplyToStatusId(_inReplyToStatusId); // Reply to ID, if applicable.
							_twitter.updateStatus(update);
						} catch (TwitterException e) {
							Log.e(TAG, "Twitter Exception while posting: "+e.getMessage());
							return false;
						}
						return true;
					}
					@Override protected void onPostExecute(Boolean success) {
						_webProgress.setVisibility(View.INVISIBLE);
						// On failure the activity stays open so the user can retry the post.
						if (!success) {
							Toast.makeText(TwitterShareActivity.this, R.string.share_twitter_no_connection, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(TwitterShareActivity.this, R.string.share_twitter_sent, Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK, _resultIntent);
							finish();
						}
					}
				}.execute();
			}
		} else if (id==R.id.switchUser) {
			// Clears the saved token and secret before a fresh login, so a failed login leaves no
			// stale account behind.
			new SharedPreferencesEditorWrapper(_preferences.edit()).clear().apply();
			_resultIntent.putExtra("isLoggedIn", false);
			doOauth();
		}
	}
	
	/**
	 * Get the access token/secret then move on to posting.
	 */
	private void readyToTweet(String data) {
		Uri uri=Uri.parse(data);
		// Input that is not the callback URL is ignored.
		if (uri==null||!uri.toString().startsWith(_callbackUrl)) return;
		String verifier=uri.getQueryParameter("oauth_verifier");
		_webProgress.setVisibility(View.VISIBLE);
		new AsyncTask<String, Void, AccessToken>() {
			@Override protected AccessToken doInBackground(String ... params) {
				AccessToken accessToken=null;
				try {
					// This exchange relies on the request token that doOauth obtained on this same
					// Twitter instance.
					accessToken=_twitter.getOAuthAccessToken(params[0]);
				} catch (TwitterException e) {
					Log.e(TAG, "Exception while getting access token: "+e.getMessage());
				}
				return accessToken; // Should be null on failure.
			}
			@Override protected void onPostExecute(AccessToken result) {
				_webProgress.setVisibility(View.INVISIBLE);
				if (result==null) {
					Toast.makeText(TwitterShareActivity.this, R.string.share_twitter_no_connection, Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED, _resultIntent);
					finish();
				} else {
					readyToPost(result);
				}
			}
		}.execute(verifier);
	}
	
	/**
	 * Save the login information and move on to ready-to-post screen, or notify of successful login if configured to only login.
	 */
	private void readyToPost(AccessToken accessToken) {
		// Saved before returning, so the next launch skips the web login.
		SharedPreferencesEditorWrapper editor=new SharedPreferencesEditorWrapper(_preferences.edit());
		editor.putString("token", accessToken.getToken());
		editor.putString("secret", accessToken.getTokenSecret());
		editor.apply();
		_resultIntent.putExtra("isLoggedIn", true);
		// In login-only mode nothing is posted; the caller gets RESULT_OK with "isLoggedIn" set to
		// true.
		if (_isLoginOnly) {
			setResult(RESULT_OK, _resultIntent);
			finish();
		} else {
			_webLayout.setVisibility(View.INVISIBLE);
			setPostingAsInfo();
		}
	}

	/**
	 * Show the user this app should post as.
	 */
	private void setPostingAsInfo() {
		new AsyncTask<Void, Void, String>() {
			@Override protected String doInBackground(Void... arg0) {
				String screenName=null;
				try {
					screenName=_twitter.getScreenName();
				} catch (Exception e) {
					Log.e(TAG, "Exception while getting screen name: "+e.getMessage());
				}
				return screenName;
			}
			@Override protected void onPostExecute(String screenName) {
				// A failed lookup only hides the label; posting stays available.
				if (screenName==null) {
					_postingAs.setVisibility(View.INVISIBLE);
				} else {
					_postingAs.setText(getString(R.string.share_twitter_posting_as)+" "+screenName);
				}
			}
		}.execute();
	}
}
