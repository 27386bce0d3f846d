/*
 * Opens HTTP GET connections with fixed timeouts and rejects any answer outside the success range.
 * get reads a whole body through open. Subclasses hook onConnectionOpened, which runs after the
 * timeouts are set and before the status is asked for.
 */
package com.oblevex.presenter.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP GET connections (through the default response cache) and lets a subclass add request
 * headers in onConnectionOpened before the request goes out.
 */
public class Downloader {

    /** Called on every new connection before it connects. */
    protected void onConnectionOpened(HttpURLConnection aConnection) {
    }

    /** Opens a connection with a success status; any other status gives a ResponseException. */
    public HttpURLConnection open(String aUrl) throws IOException, ResponseException {
        HttpURLConnection _connection = (HttpURLConnection) new URL(aUrl).openConnection();
        // A connect timeout of 15 s and a read timeout of 30 s. When either runs out,
        // getResponseCode or the read throws an IOException instead of blocking a pool thread
        // forever.
        _connection.setConnectTimeout(15000);
        _connection.setReadTimeout(30000);
        // This must come before getResponseCode, which sends the request; headers added after that
        // point can no longer be set.
        onConnectionOpened(_connection);
        int _status = _connection.getResponseCode();
        // Only 2xx statuses pass, and 204 is refused as well. So 200 returns the connection, while
        // 204, 304, 404 or 500 throw with the status attached.
        if (_status < 200 || _status >= 300 || _status == HttpURLConnection.HTTP_NO_CONTENT) {
            // The rejected connection is released here, since the caller never gets it.
            _connection.disconnect();
            throw new ResponseException(_status, "HTTP " + _status + " " + aUrl);
        }
        return _connection;
    }

    /** The whole body of a GET. */
    public byte[] get(String aUrl) throws IOException, ResponseException {
        // try-with-resources closes the stream whether the read succeeds or throws.
        try (InputStream _in = open(aUrl).getInputStream()) {
            return _in.readAllBytes();
        }
    }
}
