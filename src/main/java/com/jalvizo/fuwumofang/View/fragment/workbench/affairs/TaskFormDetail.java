/*
 * Shows a server-hosted task form in a WebView and connects it to native screens. onCreate reads
 * the tag extra to choose one of three pages, along with the task flags and ids to send. It also
 * reads the session cookie parts from shared preferences, then builds the views and loads the
 * page. Each finished page load runs the page's loadCookie script with those values, and the page
 * calls back through the htmlCallback object to close the form or open a search screen. File
 * inputs on the page go through CustomWebChromeClient, which parks the WebView's callback on the
 * activity and starts a chooser whose result onActivityResult delivers.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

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
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;

import java.io.Serializable;

public class TaskFormDetail extends BaseActivity {
    private static final String TAG = "TaskFormDetail";
    private WebView mWebView;
    private TextView mTitle;
    private LinearLayout mBack;
    private String mDomain;
    private String mPath;
    private String mValue;
    private String mName;
    private String mRunid;
    private String mFlowid;
    private boolean mCandel;
    private boolean mCanprocess;
    private String mFlowName;
    private boolean mCancel;
    private int mTag;
    private boolean mBneedCancel;
    private Serializable mAffair_id;
    private String mAffair_name;
    private ProgressDialog mDialog;
    /**
     * Page address built in onCreate from HttpConnection's protocol and host; only tags 0, 1 and
     * 100 assign it.
     */
    String url;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.affair_form);
        Intent intent = getIntent();
        // The tag picks the page: 0 is task edit, 1 is flow info and 100 is customer task edit.
        mTag = intent.getIntExtra("tag", 0);

        if (mTag == 0) {
            mBneedCancel = intent.getBooleanExtra("needCancel", false);
            mCandel = intent.getBooleanExtra("candel", false);
            // The cancel extra is honoured only when needCancel is true; otherwise cancel is
            // passed to the page as false.
            if (mBneedCancel == true) {
                mCancel = intent.getBooleanExtra("cancel", false);
            } else {
                mCancel = false;
            }
            mCanprocess = intent.getBooleanExtra("canprocess", false);

            mRunid = intent.getStringExtra("runid");
            mFlowid = intent.getStringExtra("flowid");
            mFlowName = intent.getStringExtra("name");
            url = HttpConnection.sProtocal + "://" + HttpConnection.mService + "/module/desk/task_edit1.html";
        } else if (mTag == 1) {
            mRunid = intent.getStringExtra("runid");
            // The run id is appended raw after the question mark, not as a named parameter.
            url = HttpConnection.sProtocal + "://" + HttpConnection.mService + "/module/desk/task_flow_info.html?" + mRunid;
        }
        if (mTag == 100) {
            mAffair_id = intent.getStringExtra("affair_id");
            mAffair_name = intent.getStringExtra("affair_name");
            url = HttpConnection.sProtocal + "://" + HttpConnection.mService + "/module/customer/task_edit1.html";

        }
        // These four preference values form the session cookie; excuteMethod passes name and value
        // to the page, and synCookies uses all four.
        mDomain = SharePreferenceUtil.getString(App.getContext(), "domain", "");
        mPath = SharePreferenceUtil.getString(App.getContext(), "path", "");
        mValue = SharePreferenceUtil.getString(App.getContext(), "value", "");
        mName = SharePreferenceUtil.getString(App.getContext(), "name", "");
        // Order matters. initView needs the title extras read above and creates mWebView and
        // mDialog, which initwebView then uses, and initClick needs mBack.
        initView();
        initwebView();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic BACK key so the press goes through onKeyDown, which steps back
                // in web history before leaving.
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });

    }

    public void actionKey(final int keyCode) {
        // Instrumentation's synchronous key injection throws when called from the main thread, so
        // it runs on a new thread, and failures are only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    //接受一个键值KeyEvent.KEYCODE_BACK返回的键值；
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initwebView() {

        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // The chrome client receives this activity and both request codes so chooser results come
        // back to onActivityResult.
        mWebView.setWebChromeClient(new CustomWebChromeClient(this, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE));
        // Exposes JsObject to page scripts as htmlCallback; only methods marked
        // JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(new JsObject(), "htmlCallback");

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
                // Runs after every page load, including later navigations inside the WebView, so
                // the page receives the session and task data each time.
                excuteMethod(mWebView);
                mDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses to load the page when its certificate fails validation.
                handler.cancel();
            }
        });
        mWebView.loadUrl(url);
        Log.e(TAG, url + "");
    }



    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mBack = (LinearLayout) findViewById(R.id.service_manager_ll_back);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(mFlowName + "");
        if (mTag == 100) {
            mTitle.setText(mAffair_name + "");
        }
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void excuteMethod(WebView webView) {
        // The logged form masks the cookie value with asterisks; the string actually loaded is
        // built on the next line.
        Log.e(TAG, "javascript:" + "loadCookie('" + mName + "=***'," + mRunid + "," + mFlowid + "," + mCandel + "," + mCanprocess + ")");
        // runid and flowid are concatenated without quotes, so the page receives them as script
        // expressions, and the booleans print as true or false. For example, name n, value v,
        // runid 12, flowid 3, candel false, canprocess true and cancel false call
        // loadCookie('n=v',12,3,false,true,'',false).
        String url = "javascript:loadCookie('" + mName + "=" + mValue + "'," + mRunid + "," + mFlowid + "," + mCandel + "," + mCanprocess + ",''," + mCancel + ")";
        if (mTag == 100) {
            // Customer tasks with tag 100 pass only the cookie and the affair id.
            String url1 = "javascript:loadCookie('" + mName + "=" + mValue + "'," + mAffair_id + ")";
            url = url1;
        }
        webView.loadUrl(url);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK steps through web history first; with no history left the activity handles the key
        // as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public class JsObject {
        @JavascriptInterface
        public void endback(boolean isSucced) {
            if (isSucced) {
                TaskFormDetail.this.finish();
            } else {
                Toast.makeText(TaskFormDetail.this, "删除表单失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void setSearch(String url, String affairsid, String now_key, String now_value, String title) {
            Log.e(TAG, "url" + url + ":::affairsid" + affairsid + ":::now_key" + now_key + "::now_value" + now_value + ("title:" + title));
            Intent intent = new Intent(App.getContext(), SearchAffairActivty.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("affairsid", affairsid);
            intent.putExtra("now_key", now_key);
            intent.putExtra("now_value", now_value);
            intent.putExtra("runid", mRunid);
            intent.putExtra("flowid", mFlowid);
            startActivity(intent);
        }
    }

    /**
     * Builds one cookie string of the form name=value;domain=...;path=... from the preference
     * values and sets it for url after removing session cookies. The final sync pushes it to
     * storage through CookieSyncManager.
     */
    public void synCookies(Context context, final String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        /**如果没有特殊需求，这里只需要将session id以"，“key=value”形式作为cookie即可*/
        cookieManager.removeSessionCookie();
        String mCookie = mName + "=" + mValue + ";" + "domain=" + mDomain + ";" + "path=" + mPath;
        cookieManager.setCookie(url, mCookie);
        Log.e(TAG, "mCookie:" + mName + "=***;domain=" + mDomain + ";path=" + mPath);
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
     * Single-Uri upload callback for the pre-Lollipop chooser path; onActivityResult clears it
     * after delivering a result.
     */
    public ValueCallback<Uri> mUploadMessage;

    public static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Holds its own copies of the request codes, and its fields with the outer constants' names
     * shadow those constants inside this class.
     */
    public class CustomWebChromeClient extends WebChromeClient {

        private ValueCallback<Uri> mUploadMessage;
        private Activity activity = null;
        private int FILECHOOSER_RESULTCODE = 0;
        private int REQUEST_SELECT_FILE = 0;

        public CustomWebChromeClient(Activity activity, int FILECHOOSER_RESULTCODE, int REQUEST_SELECT_FILE) {
            this.activity = activity;
            this.FILECHOOSER_RESULTCODE = FILECHOOSER_RESULTCODE;
            this.REQUEST_SELECT_FILE = REQUEST_SELECT_FILE;
        }

        /**
         * The openFileChooser overloads are not overrides; older WebView versions invoke them by
         * name. Each overload stores the callback on the activity so onActivityResult can answer
         * it.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (activity.getClass() == TaskFormDetail.class) {
                ((TaskFormDetail) activity).mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (activity.getClass() == TaskFormDetail.class) {
                ((TaskFormDetail) activity).mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (activity.getClass() == TaskFormDetail.class) {
                ((TaskFormDetail) activity).mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null, which closes
            // that request before the new one replaces it.
            if (((TaskFormDetail) activity).uploadMessage != null) {
                ((TaskFormDetail) activity).uploadMessage.onReceiveValue(null);
                ((TaskFormDetail) activity).uploadMessage = null;
            }

            ((TaskFormDetail) activity).uploadMessage = filePathCallback;
            // The casts above rely on the activity being a TaskFormDetail and throw otherwise.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            try {
                activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                ((TaskFormDetail) activity).uploadMessage = null;
                // With no app to pick files the stored callback is dropped, and false tells
                // WebView the chooser was not shown.
                Toast.makeText(activity.getApplicationContext(), "不能打开文件选择器", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

    }

    /**
     * Multi-Uri callback for the Lollipop and later chooser; at most one is pending at a time.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Distinct from FILECHOOSER_RESULTCODE so onActivityResult can tell the two chooser paths
     * apart.
     */
    public static final int REQUEST_SELECT_FILE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        // The API level picks the path, matching the chooser method WebView calls on that level.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                // parseResult yields null when the pick was cancelled; the callback is then
                // cleared because each one may be answered only once.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) return;
                // A cancelled pick or a missing intent sends null, which still ends the page's
                // pending upload.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // Any other request code on older versions only shows this toast.
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }

        }
    }
}
