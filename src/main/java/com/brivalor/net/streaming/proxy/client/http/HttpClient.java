/*
 * Opens an HTTP connection and returns its response body stream. open stores the URL and calls
 * reconnect. reconnect opens a fresh connection, lets appendUrlHeaders set request properties,
 * connects, and then lets receiveResponse store the body. open returns whatever stream
 * receiveResponse left in the shared field.
 */
package com.brivalor.net.streaming.proxy.client.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens an HTTP stream; subclasses may add headers and handle the response.
 */
public class HttpClient {

    protected static final String TAG = "HttpClient";

    private URL mUrl;
    private InputStream mInputStream;

    /**
     * @return The response body of url.
     */
    public InputStream open(String url) throws IOException {
        mUrl = new URL(url);
        reconnect();
        return mInputStream;
    }

    protected void appendUrlHeaders(HttpURLConnection urlConnection) {
    }

    /**
     * Keeps the response body for the caller.
     */
    protected void receiveResponse(HttpURLConnection urlConnection) throws IOException {
        mInputStream = urlConnection.getInputStream();
    }

    /**
     * Opens the same URL again.
     */
    protected void reconnect() throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) mUrl.openConnection();
        // This runs before connect because request properties can no longer be changed once the
        // connection is open.
        appendUrlHeaders(urlConnection);
        urlConnection.connect();
        receiveResponse(urlConnection);
    }
}
