/*
 * Image downloader for Universal Image Loader that looks up the cookies NoHttp's cookie manager
 * holds for each image URL and joins them into a single Cookie request header. Because of this,
 * image requests carry the same session that the NoHttp API calls use.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.yolanda.nohttp.NoHttp;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;

/**
 * 图片下载器：请求图片时带上登录会话的Cookie
 */
public class AuthImageDownloader extends BaseImageDownloader {
    public static final String TAG = "AuthImageDownloader";

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        // The store returns the cookies that match this URI's host and path; URI.create throws
        // IllegalArgumentException for a malformed url.
        List<HttpCookie> cookies = NoHttp.getCookieManager().getCookieStore().get(URI.create(url));
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            // Joins pairs in the Cookie header form, for example a=1 and b=2 become "a=1; b=2".
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        // With no matching cookies, the request is sent without a Cookie header.
        if (sb.length() > 0) {
            conn.setRequestProperty("Cookie", sb.toString());
        }
        return conn;
    }
}
