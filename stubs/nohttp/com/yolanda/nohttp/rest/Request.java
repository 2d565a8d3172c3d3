// Stand-in for NoHttp's Request: a request whose answer body is parsed into T.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class Request<T> extends BasicRequest {

    // The app cancels with RequestQueue.cancelAll() only; the sign is kept but not matched.
    private Object cancelSign;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    protected abstract T parse(byte[] body);

    public void setCacheMode(CacheMode cacheMode) {
        // No cache here: every mode is a plain network request.
    }

    public void setCancelSign(Object cancelSign) {
        this.cancelSign = cancelSign;
    }

    void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }

    /**
     * Runs on a worker thread; a failure (including an HTTP error status) comes back as the exception.
     */
    Response<T> execute() {
        try {
            HttpURLConnection connection = open();
            int code = send(connection);
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new Response<T>(parse(body.toByteArray()), null);
        } catch (Exception e) {
            return new Response<T>(null, e);
        }
    }
}
