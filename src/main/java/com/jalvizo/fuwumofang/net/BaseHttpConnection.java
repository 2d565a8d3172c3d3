/*
 * Holds the networking state shared by the request-building subclasses and sets up TLS for their
 * requests. That state is one NoHttp request queue, the server address, the protocol prefix and
 * response status strings. The protocol is chosen from the stored "ishttps" flag when the class
 * loads and again each time an instance is built. checkVer gives a request a TLS socket factory
 * backed by the platform's default trust store and a hostname verifier that defers to the platform
 * default. loadPic builds an image URL from the same protocol and server address and hands it to
 * Universal Image Loader.
 */
package com.jalvizo.fuwumofang.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.global.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class BaseHttpConnection {

    /**
     * One queue is shared by every subclass, and each request is added with an int code that
     * NoHttp hands back to the listener as its "what" value, so one listener can tell responses
     * apart.
     */
    public static RequestQueue requestQueue = NoHttp.newRequestQueue();
    /**
     * Host part placed between "://" and each endpoint path; it stays null until a subclass reads
     * the "service" preference into it.
     */
    public static String mService;
    public static String sProtocal;
    public static String mszResponseStatus = "status";
    public static String mszStatusTimeOut = "SessionTimeOut";
    public static String mszStatusSuccessed = "success";
    public static String mszStatusFailed = "failed";

    static {
        if (SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false)) {
            sProtocal = "https";
        } else {
            sProtocal = "http";
        }
    }

    /**
     * Re-reads the flag so that a changed setting takes effect when an instance is created; code
     * that only calls static methods keeps the value chosen at class load.
     */
    public BaseHttpConnection() {
        if (SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false)) {
            sProtocal = "https";
        } else {
            sProtocal = "http";
        }
    }

    // Checks server certificates against the platform's trusted CAs.
    private static TrustManager trustManagers = platformTrustManager();

    /**
     * Initialising the factory with a null KeyStore selects the platform's default CAs. It returns
     * the first X509TrustManager, or null if there is none or setup throws; with null,
     * getDefaultSSLContext passes a null array and SSLContext.init uses the installed default
     * trust managers.
     */
    private static TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Checks host names with the platform's default verifier.
    private static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * A new context is built on every call; it returns null if TLS is unavailable or init throws.
     */
    private static SSLContext getDefaultSSLContext() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers != null ? new TrustManager[]{trustManagers} : null,
                    new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sc;
    }

    /**
     * Callers run this before adding the request to the queue. When no context could be built, the
     * socket factory is left unset, but the hostname verifier is still applied.
     */
    protected static void checkVer(Request<String> request) {
        SSLContext sslContext = getDefaultSSLContext();
        if (null != sslContext) {
            SSLSocketFactory sslSocketFactory = sslContext
                    .getSocketFactory();
            request.setSSLSocketFactory(sslSocketFactory);
        }
        request.setHostnameVerifier(HOSTNAME_VERIFIER);
    }

    /**
     * Same steps as checkVer, for requests whose response is a Bitmap.
     */
    private static void checkVerPic(Request<Bitmap> request) {
        SSLContext sslContext = getDefaultSSLContext();
        if (null != sslContext) {
            SSLSocketFactory sslSocketFactory = sslContext
                    .getSocketFactory();
            request.setSSLSocketFactory(sslSocketFactory);
        }
        request.setHostnameVerifier(HOSTNAME_VERIFIER);
    }

    public static void loadPic(String path, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.normal_header)
                .showImageForEmptyUri(R.mipmap.normal_header).cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(sProtocal + "://" + mService + path, imageView, options);
    }

}
