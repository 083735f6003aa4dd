package com.brivalor.net.streaming.proxy.client.http.iv;

import com.brivalor.net.streaming.proxy.client.http.HttpClient;
import com.brivalor.net.streaming.proxy.utils.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * IgorVision stream authentication handler.
 */
public class HttpIvClient extends HttpClient {

    private IvConfig mIvConfig;
    private String mIvAns;
    private String mSession;

    /** Sets the authentication to use; without one requests go out plain. */
    public void setIvConfig(IvConfig ivConfig) {
        mIvConfig = ivConfig;
    }

    // Overrides -----------------------------------------------------------------------------------

    /**
     * Add IgorVision headers to connection request.
     */
    @Override
    protected void appendUrlHeaders(HttpURLConnection urlConnection) {
        super.appendUrlHeaders(urlConnection);

        // Without a config no IgorVision headers are added and the request goes out unchanged.
        if (mIvConfig != null) {
            urlConnection.addRequestProperty(
                    "X-STW-IgorVision-SecID",
                    mIvConfig.getSecId());

            if (mIvAns != null) {
                urlConnection.addRequestProperty(
                        "Authorization",
                        "STW-IgorVision session=\"" + mSession + "\", response=\"" + mIvAns + "\"");

                // The answer is used for one request only, so the Authorization header goes out
                // just on the reconnect that follows a challenge.
                mIvAns = null;
            }
        }
    }

    /**
     * Inspect server response and initiate reconnection if required.
     */
    @Override
    protected void receiveResponse(HttpURLConnection urlConnection) throws IOException {

        /* Check for challenge */
        if (urlConnection.getResponseCode() == 401) {
            String authHeader = urlConnection.getHeaderField("WWW-Authenticate");

            // Parse authentication header
            String challenge = getValue("challenge", authHeader);
            String code = getValue("code", authHeader);
            mSession = getValue("session", authHeader);

            // Perform IgorVision challenge/response
            try {
                // If computing the answer throws, or there is no config, the open fails instead of
                // reconnecting without an Authorization header.
                mIvAns = mIvConfig.callingCode(challenge, code);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                throw new IOException(e);
            }

            // Reconnect
            reconnect();
            // Returning here skips the base response handling for the 401 reply.
            return;
        }

        super.receiveResponse(urlConnection);
    }

    // Internals -----------------------------------------------------------------------------------

    /**
     * Parse the specified string and obtain the first value that is associated with the requested key.
     *
     * @param key    Requested key.
     * @param inStr  Raw string.
     * @return Value or NULL.
     */
    private String getValue(String key, String inStr) {
        String val = null;
        String extKey = key + "=";
        int pos = inStr.indexOf(extKey);

        if (pos >= 0) {
            // Skips the key, the '=' and one more character, taken to be the opening quote; for
            // challenge="abc" the value is abc. The value ends at the next quote.
            int start = pos + extKey.length() + 1;
            int end = inStr.indexOf("\"", start);

            if (end >= 0) {
                val = inStr.substring(start, end);
            }
        }

        return val;
    }
}
