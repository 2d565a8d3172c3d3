// Stand-in for NoHttp's entry point: the timeouts, the shared cookie manager, the worker pool and the request factories.
package com.yolanda.nohttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.net.CookieManager;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NoHttp {

    static Config sConfig = new Config();
    /**
     * A plain in-memory CookieManager, so cookies last only as long as the process, whereas NoHttp
     * itself keeps its cookies in a database by default.
     */
    private static final CookieManager sCookieManager = new CookieManager();
    // Daemon workers, so an idle pool never keeps the process alive.
    private static final Executor sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NoHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static class Config {
        int connectTimeout = 10 * 1000;
        int readTimeout = 10 * 1000;

        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Config setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
    }

    /**
     * The context is ignored here, while NoHttp itself keeps the application context passed to
     * initialize.
     */
    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    public static CookieManager getCookieManager() {
        return sCookieManager;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(sExecutor);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(sExecutor);
    }

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(byte[] body) {
                return new String(body, Charset.forName("UTF-8"));
            }
        };
    }

    public static Request<Bitmap> createImageRequest(String url) {
        return new Request<Bitmap>(url, RequestMethod.GET) {
            @Override
            protected Bitmap parse(byte[] body) {
                return BitmapFactory.decodeByteArray(body, 0, body.length);
            }
        };
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
    }
}
