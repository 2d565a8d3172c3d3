/*
 * Shows the service agreement page in a WebView and lets that page pick files. onCreate picks the
 * scheme and host from saved preferences, writes them into static HttpConnection fields and builds
 * the page address. It then calls initView, initwebView and initClick in that order, because the
 * web view setup uses the WebView and progress dialog found in initView. When a page finishes
 * loading, a JavaScript loadCookie call hands it the saved cookie name and value. File requests
 * from the page go through CustomWebChromeClient, which keeps the WebView callback in a field of
 * this activity until onActivityResult answers and clears it.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskFormDetail;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;

import java.io.Serializable;

public class ProtocolActivity extends BaseActivity {

    private static final String TAG = "TaskFormDetail";
    private boolean mCandel;
    private boolean mCanprocess;
    private String mRunid;
    private String mFlowid;
    private Serializable mAffair_id;
    private String mFlowName;
    private TextView mTitle;
    private LinearLayout mBack;
    private String mAffair_name;
    private WebView mWebView;
    private int mTag;
    /**
     * Cookie value and name read from preferences in onCreate; excuteMethod and synCookies join
     * them as name=value.
     */
    private String mValue;
    private String mName;
    private ProgressDialog mDialog;
    private String mPath;
    private String mDomain;
    /**
     * Pending single-file callback for the openFileChooser path; onActivityResult answers it with
     * one Uri or null and then clears it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser; at most one is kept, and it goes back to
     * null once answered or when no chooser can be started.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Agreement page address built in onCreate from HttpConnection.sProtocal and mService, and
     * loaded by initwebView.
     */
    String url;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.affair_form);
        // A LAN login takes the scheme and host from preferences; otherwise both are fixed and the
        // host is written back under the "service" key.
        boolean isLanLogin = SharePreferenceUtil.getBoolean(App.getContext(), "isLanLogin", false);
        if (isLanLogin) {
            boolean ishttps = SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false);
            if (ishttps) {
                HttpConnection.sProtocal = "https";
            } else {
                HttpConnection.sProtocal = "http";
            }
            HttpConnection.mService = SharePreferenceUtil.getString(App.getContext(), "service", null);
            if (HttpConnection.mService != null) {
                // Spaces are stripped from the stored host, so " host :80" becomes "host:80"; a
                // missing value falls back to the default host below.
                HttpConnection.mService = HttpConnection.mService.replaceAll(" ", "").replaceAll("    ", "");
            }
            if (HttpConnection.mService == null) {
                HttpConnection.mService = "service.example:443";
            }

        } else {
            // These are static fields, so the values set here stay in place after this screen
            // closes.
            HttpConnection.sProtocal = "https";
            HttpConnection.mService = "service.example:443";
            SharePreferenceUtil.saveString(App.getContext(), "service", HttpConnection.mService);
        }
        url = HttpConnection.sProtocal + "://" + HttpConnection.mService + "/module/register/register_agreement_phone.html";
        // Cookie parts for synCookies and excuteMethod; each becomes an empty string when the
        // preference is unset.
        mDomain = SharePreferenceUtil.getString(App.getContext(), "domain", "");
        mPath = SharePreferenceUtil.getString(App.getContext(), "path", "");
        mValue = SharePreferenceUtil.getString(App.getContext(), "value", "");
        mName = SharePreferenceUtil.getString(App.getContext(), "name", "");

        // initView must run first, because initwebView uses mWebView and mDialog and initClick
        // uses mBack.
        initView();
        initwebView();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simulates a hardware back press instead of calling finish, so the click goes
                // through onKeyDown: it steps back in page history first and leaves the screen
                // only when there is none.
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });
    }

    /**
     * Injects a key down and key up for keyCode from a new thread; any exception is only printed.
     */
    public void actionKey(final int keyCode) {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();    // 新建Instrumentation对象
                    inst.sendKeyDownUpSync(keyCode);                // 调用方法模拟按键
                } catch (Exception e) {
                    e.printStackTrace();                        // 处理抛出的异常
                }
            }
        }.start();                                            // 启动自定义线程
    }


    private void initwebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings settings = this.mWebView.getSettings();
        // JavaScript is required for the loadCookie call made after each page load.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // Request codes 1 and 100 match FILECHOOSER_RESULTCODE and REQUEST_SELECT_FILE below,
        // which onActivityResult compares against.
        mWebView.setWebChromeClient(new CustomWebChromeClient(this, 1, 100));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mDialog.setMessage("正在加载中。。。");
                mDialog.show();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after the page has loaded, when a loadCookie function defined by the page
                // can be reached.
                excuteMethod(mWebView);
                mDialog.dismiss();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }
        });
        mWebView.loadUrl(url);
        Log.e(TAG, "" + url);


    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mBack = (LinearLayout) findViewById(R.id.service_manager_ll_back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("服务协议");
        // One dialog is reused for every page load: onPageStarted shows it and onPageFinished
        // dismisses it, including for history navigation.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }


    /**
     * Calls the page's loadCookie with a single quoted "name=value" argument; for example, name
     * sid and value abc give javascript:loadCookie('sid=abc'). The log line also prints the run,
     * flow and permission fields, but they are not passed to the page.
     */
    private void excuteMethod(WebView webView) {
        Log.e(TAG, "javascript:loadCookie('" + mName + "=" + mValue + "'," + mRunid + "," + mFlowid + "," + mCandel + "," + mCanprocess + ")");
        String call = "javascript:loadCookie('" + mName + "=" + mValue + "')";
        webView.loadUrl(call);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when no history is left does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Removes session cookies, then sets one cookie for url built from preferences, e.g.
     * "sid=abc;domain=x;path=/". It syncs through CookieSyncManager, whose createInstance must run
     * before getInstance is called.
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        String mCookie = mName + "=" + mValue  + ";domain=" + mDomain + ";path=" + mPath;
        cookieManager.setCookie(url, mCookie);
        Log.e(TAG, "mCookie:" + mCookie);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Request codes for the API 21+ chooser path and the older one; onActivityResult uses them to
     * tell which pending callback to answer.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    public static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Sends file requests from the page to a system chooser started on the given activity with the
     * request codes passed in, and stores the callback so onActivityResult can answer it.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        private ValueCallback<Uri> mUploadMessage;
        private Activity activity = null;
        /**
         * These fields shadow the outer constants of the same names; the values passed to the
         * constructor decide which request code each chooser uses.
         */
        private int FILECHOOSER_RESULTCODE = 0;
        private int REQUEST_SELECT_FILE = 0;

        public CustomWebChromeClient(Activity activity, int FILECHOOSER_RESULTCODE, int REQUEST_SELECT_FILE) {
            this.activity = activity;
            this.FILECHOOSER_RESULTCODE = FILECHOOSER_RESULTCODE;
            this.REQUEST_SELECT_FILE = REQUEST_SELECT_FILE;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // getClass() equality matches only that exact class, not subclasses; the callback is
            // also kept on this activity and in this client.
            if (activity.getClass() == TaskFormDetail.class) ((TaskFormDetail) activity).mUploadMessage = uploadMsg;
            ProtocolActivity.this.mUploadMessage = uploadMsg;
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        /**
         * Takes a raw ValueCallback so the same callback can be stored in the typed fields;
         * acceptType is ignored and any type is offered.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (activity.getClass() == TaskFormDetail.class) ((TaskFormDetail) activity).mUploadMessage = uploadMsg;
            ProtocolActivity.this.mUploadMessage = uploadMsg;
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        /**
         * acceptType and capture are both ignored; the behaviour matches the other overloads.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (activity.getClass() == TaskFormDetail.class) ((TaskFormDetail) activity).mUploadMessage = uploadMsg;
            ProtocolActivity.this.mUploadMessage = uploadMsg;
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier request is answered with null first, so
            // that request ends before the new one replaces it.
            if (ProtocolActivity.this.uploadMessage != null) {
                ProtocolActivity.this.uploadMessage.onReceiveValue(null);
                ProtocolActivity.this.uploadMessage = null;
            }

            ProtocolActivity.this.uploadMessage = filePathCallback;

            // The intent comes from the params, then is widened to any openable file type.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            try {
                activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                ProtocolActivity.this.uploadMessage = null;
                Toast.makeText(activity.getApplicationContext(), "不能打开文件选择器", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On API 21 and later only the onShowFileChooser path is answered; below that only the
        // openFileChooser path is.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult yields null for a cancel, so the page still receives an answer and
                // can ask again.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == this.mUploadMessage)
                    return;
                // A cancelled result or a missing intent gives null; for example, RESULT_CANCELED
                // sends null to the page.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * JavaScript bridge: endback(true) closes this activity and endback(false) does nothing.
     */
    public class JsObject {
        @JavascriptInterface
        public void endback(boolean flag) {

            if (flag) {
                finish();
            }

        }
    }

}
