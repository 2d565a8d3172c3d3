/*
 * Opens a web search page for an affair form and hands it the session and the form's context.
 * onCreate reads the address and the affair, field, run and flow values from the intent, and
 * completes a relative address with the server. It copies the stored session cookie into the
 * WebView's cookie store and then loads the page. After every page load it calls the page's
 * loadCookie script with the cookie and those values, each escaped for a single-quoted script
 * string. Through the htmlCallback object the page can close this screen.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;

/**
 * 事务表单里的查询页：表单页通过 setSearch 打开，带查询地址、事务和当前字段，选中后页面回调 endback 关闭。
 */
public class SearchAffairActivty extends BaseActivity {
    private static final String TAG = "SearchAffairActivty";
    private WebView mWebView;
    private ProgressDialog mDialog;
    private String mUrl;
    private String mAffairsid;
    private String mNowKey;
    private String mNowValue;
    private String mRunid;
    private String mFlowid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.search_affair_activity);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mAffairsid = intent.getStringExtra("affairsid");
        mNowKey = intent.getStringExtra("now_key");
        mNowValue = intent.getStringExtra("now_value");
        mRunid = intent.getStringExtra("runid");
        mFlowid = intent.getStringExtra("flowid");
        // The form page may hand over a path on the server or a whole address.
        if (!mUrl.startsWith("http")) {
            mUrl = HttpConnection.sProtocal + "://" + HttpConnection.mService + mUrl;
        }
        ((TextView) findViewById(R.id.search_affair_title)).setText("" + intent.getStringExtra("title"));
        findViewById(R.id.search_affair_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.search_affair_webview);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The cookie is set before initWebView, because initWebView ends with loadUrl and the
        // first request must already carry the cookie.
        synCookies();
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Registered before loadUrl so window.htmlCallback exists when the page's scripts run.
        mWebView.addJavascriptInterface(new JsObject(), "htmlCallback");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner appears on every page start, including in-page navigation, and is
                // closed in onPageFinished.
                mDialog.setMessage("正在加载中。。。");
                mDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Uses the same stored cookie name and value as synCookies.
                String name = SharePreferenceUtil.getString(App.getContext(), "name", "");
                String value = SharePreferenceUtil.getString(App.getContext(), "value", "");
                // Each argument is escaped. For a value a'b the first argument becomes
                // 'name=a\'b', so a quote cannot end the string early.
                view.loadUrl("javascript:loadCookie('" + jsQuote(name + "=" + value) + "','" + jsQuote(mAffairsid) + "','"
                        + jsQuote(mNowKey) + "','" + jsQuote(mNowValue) + "','" + jsQuote(mRunid) + "','" + jsQuote(mFlowid) + "')");
                mDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();
            }
        });
        Log.e(TAG, "url" + mUrl);
        mWebView.loadUrl(mUrl);
    }

    private void synCookies() {
        CookieSyncManager.createInstance(App.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Rebuilds the cookie from four stored parts, as name=value;domain=...;path=...
        String cookie = SharePreferenceUtil.getString(App.getContext(), "name", "") + "="
                + SharePreferenceUtil.getString(App.getContext(), "value", "") + ";domain="
                + SharePreferenceUtil.getString(App.getContext(), "domain", "") + ";path="
                + SharePreferenceUtil.getString(App.getContext(), "path", "");
        // The cookie is bound to mUrl, so mUrl must already be complete. sync pushes it to the
        // WebView's store on older platforms.
        cookieManager.setCookie(mUrl, cookie);
        CookieSyncManager.getInstance().sync();
    }

    private static String jsQuote(String s) {
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again.
        // String.valueOf turns a null extra into the text null instead of throwing.
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first, and closes the screen only when there is
        // no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsObject {
        @JavascriptInterface
        public void endback(boolean isSucced) {
            if (isSucced) {
                finish();
            }
        }
    }
}
