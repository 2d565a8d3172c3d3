/*
 * Builds GET requests for the BVD calculation report endpoints of admin.php and sends them through
 * the shared queue. Each method first loads the server address from the "service" preference if it
 * is still null. It then assembles the URL with the current protocol and runs checkVer unless the
 * "isHttp" preference is true. Finally it enqueues the request with an int code that the listener
 * receives back.
 */
package com.jalvizo.fuwumofang.net;

import android.util.Log;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.global.App;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Bvd2HttpConnection extends BaseHttpConnection {

    /**
     * Codes handed back to the listener as its "what" value.
     */
    public static final int SHOWBVDTAGCALREOPORTLIST = 0;
    public static final int SHOWBVDTAGCALREOPORTLISTMORE = 1;
    public static final int SHOWONEBVDCALINFO = 2;

    /**
     * page goes into the query unencoded. requestCode is chosen by the caller, so a first load and
     * a "load more" can share one listener.
     */
    public static void ShowBvdTagCalReoportList(int page, int requestCode, OnResponseListener<String> listener) {
        // mService is read only while it is null, so a later change to the "service" preference is
        // not picked up once a value is set.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" + mService + "/admin.php?c=BVD/BvdcalReport&a=ShowBvdTagCalReoportList&page=" + page;
        Log.e("ContentValues", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }


    /**
     * A whole-day range is built by appending " 00:00:00" to begintime and " 23:59:59" to endtime
     * before encoding, so the space becomes "+" and each ":" becomes "%3A". id and runstat are
     * inserted without encoding.
     */
    public static void ShowOneBvdCalInfo(String id, String arrudid, String begintime, String endtime, int runstat, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" +
                    mService + "/admin.php?c=BVD/BvdcalReport&a=ShowOneBvdCalInfo&id=" + id + "&arrudid="
                    + URLEncoder.encode(arrudid, "utf-8") + "&begintime=" + URLEncoder.encode(begintime + " 00:00:00", "utf-8") + "&endtime=" + URLEncoder.encode(endtime + " 23:59:59", "utf-8") + "&runstat=" + runstat;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e("ContentValues", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SHOWONEBVDCALINFO, request, listener);
    }

    /**
     * The query uses the same date padding and encoding of arrudid as ShowOneBvdCalInfo. sumtype,
     * gettype, grouptype and groupparam are appended unencoded, so gettype must already be
     * query-safe.
     */
    public static void ShowOneTagCalInfo(String id, int sumtype, int grouptype, int groupparam, String arrudid, String begintime, String endtime, String gettype, int runstat, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" +
                    mService + "/admin.php?c=BVD/BvdcalReport&a=ShowOneTagCalInfo&id=" + id + "&arrudid="
                    + URLEncoder.encode(arrudid, "utf-8") + "&begintime=" + URLEncoder.encode(begintime + " 00:00:00", "utf-8") + "&endtime=" + URLEncoder.encode(endtime + " 23:59:59", "utf-8") + "&runstat=" + runstat+"&sumtype="+sumtype+"&gettype="+gettype
            +"&grouptype="+grouptype+"&groupparam="+groupparam;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e("ContentValues", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SHOWONEBVDCALINFO, request, listener);
    }
}
