/*
 * Hosts a web form for starting a task in a flow and drives it through JavaScript. onCreate reads
 * the flow id, flow name and page choice from the launching intent, and the stored cookie parts
 * from shared preferences. initView then builds the URL and initwebView loads it. After each page
 * finishes loading, excuteMethod calls the page's loadCookie function, and the page reports its
 * outcome through the htmlCallback bridge. For file inputs, CustomWebChromeClient stores the
 * page's callback on the activity and starts a picker; onActivityResult later answers that
 * callback and clears it.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class AddTaskActivity extends BaseActivity {

    private static final String TAG = "TaskFormDetail";
    private WebView mWebView;
    private View mBack;
    private View mBackAll;
    private ProgressDialog mDialog;
    /**
     * Cookie parts from shared preferences: mName and mValue form the name=value string passed to
     * the page, while mDomain and mPath are read only by synCookies.
     */
    private String mDomain;
    private String mPath;
    private String mValue;
    private String mName;
    private String mFlowName;
    private String mFlowId;
    private TextView mTitle;
    /**
     * Page address that initView sets and initwebView loads; MyResponseListener overwrites it
     * before reloading.
     */
    String url;
    private AddTaskActivityBean mAddTaskActivityBean;
    /**
     * A value of 0, which is also the default when the extra is absent, selects the desk form and
     * the short loadCookie call; any other value selects the worksheet form and the longer call.
     */
    private int mCurrentPage;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.affair_form);
        Intent intent = getIntent();
        mFlowId = intent.getStringExtra("flowId");
        mFlowName = intent.getStringExtra("flowName");
        mCurrentPage = intent.getIntExtra("currentPage", 0);
       Log.e(TAG, "mFlowId" + mFlowId);
        mDomain = SharePreferenceUtil.getString(App.getContext(), "domain", "");
        mPath = SharePreferenceUtil.getString(App.getContext(), "path", "");
        mValue = SharePreferenceUtil.getString(App.getContext(), "value", "");
        mName = SharePreferenceUtil.getString(App.getContext(), "name", "");

        // initView must run after the extras are read, because it picks the URL from mCurrentPage,
        // sets the title from mFlowName and starts the page load. initClick comes after it because
        // its listeners attach to views that initView looks up.
        initView();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBackAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity, finishes this screen and then calls App.removeALLActivity_.
                Intent intent = new Intent(App.getContext(), MainActivity.class);
                startActivity(intent);
                AddTaskActivity.this.finish();
                App.removeALLActivity_();
            }

        });
    }

    private void initwebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //加上这句话可以使html页面的js代码起作用
        webSettings.setBuiltInZoomControls(true);//显示放大缩小 controler
        // The two request codes given here are the ones onActivityResult matches when it routes a
        // picker result back to the page.
        mWebView.setWebChromeClient(new AddTaskActivity.CustomWebChromeClient(this, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE));
        // Exposes JsObject to page scripts under the name htmlCallback, so the page can call
        // endback.
        mWebView.addJavascriptInterface(new JsObject(), "htmlCallback");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mDialog.setMessage("正在加载。。。");
                mDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's loadCookie function can only be called once the page has loaded, so
                // the call happens here. It runs after every finished load, not just the first.
                excuteMethod(mWebView);
                mDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        mWebView.loadUrl(url);
        Log.e(TAG, "" + url);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mBack = findViewById(R.id.group_iv_menu);
        mBackAll = findViewById(R.id.back_all);
        mBackAll.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.title);
        if (mFlowName != null) {
            mTitle.setText("" + mFlowName);
        }
        // The scheme and host come from HttpConnection.sProtocal and HttpConnection.mService; only
        // the path differs between the two forms.
        if (mCurrentPage==0){
            url = HttpConnection.sProtocal + "://" + HttpConnection.mService + "/module/desk/task_edit1.html";

        }else{
            url = HttpConnection.sProtocal + "://" + HttpConnection.mService + "/module/worksheetnewQ/task_edit1.html";

        }
        // The dialog must exist before initwebView runs, because onPageStarted shows it.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        initwebView();
    }

    /**
     * Builds a javascript: URL that calls loadCookie with the quoted name=value string, 0, the
     * unquoted flow id and two true flags; the worksheet form adds three more arguments. For
     * example, name sid, value abc and flow id 12 give
     * javascript:loadCookie('sid=abc',0,12,true,true). A null flow id becomes the JavaScript
     * literal null.
     */
    private void excuteMethod(WebView webView) {
        String methods;
        Log.e(TAG, "javascript:loadCookie('" + mName + "=" + mValue + "',0," + mFlowId + ",true,true)");
        if (mCurrentPage==0){
            methods = "javascript:loadCookie('" + mName + "=" + mValue + "',0," + mFlowId + ",true,true)";
        }else{
            methods = "javascript:loadCookie('" + mName + "=" + mValue + "',0," + mFlowId + ",true,true,'',true,';1;9;')";
        }

        Log.e(TAG, methods);
        webView.loadUrl(methods);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when there is none left does
        // the key go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the stored name and value as a cookie for the given URL, with the stored domain and
     * path, after removing session cookies. createInstance is called first because
     * CookieSyncManager.getInstance requires it, and sync flushes the cookie store at the end.
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        String mCookie = mName + "=" + mValue + ";domain=" + mDomain + ";path=" + mPath;
        cookieManager.setCookie(url, mCookie);
        Log.e(TAG, "mCookie:" + mCookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Page script calls endback with the outcome: true closes this screen, and false shows a toast
     * while the form stays open.
     */
    public class JsObject {
        @JavascriptInterface
        public void endback(boolean isSucced) {
            if (isSucced) {
                AddTaskActivity.this.finish();
            } else {
                Toast.makeText(AddTaskActivity.this, "删除表单失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Parses a string reply into AddTaskActivityBean. A body containing success with a run id
     * reloads the desk form; a success body without a run id is only logged; any other body shows
     * errmsg. A network failure closes the screen.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG,"data ====="+data);
            mAddTaskActivityBean = new Gson().fromJson(data, AddTaskActivityBean.class);
            // This is a substring test on the raw body, not a check of a parsed status field.
            if (data.contains("success")) {
                Log.e(TAG, "data" + data);
                if (mAddTaskActivityBean.getData().getRunid() != null){
                    url =  HttpConnection.sProtocal+"://"+HttpConnection.mService +"/module/desk/task_edit1.html";
                    initwebView();
                }else {
                    Log.e(TAG,"error:"+data);
                }
            } else {
                Log.e(TAG,"error:"+mAddTaskActivityBean.getErrmsg());
                Toast.makeText(AddTaskActivity.this, ""+mAddTaskActivityBean.getErrmsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            AddTaskActivity.this.finish();
        }

        @Override
        public void onFinish(int what) {

        }
    }
    /**
     * Handles file inputs in the page. The three openFileChooser overloads are the older WebView
     * entry points and answer with a single Uri; onShowFileChooser is the Lollipop-and-later path
     * and answers with a Uri array.
     */
    public class CustomWebChromeClient extends WebChromeClient {

        private Activity activity = null;
        private int FILECHOOSER_RESULTCODE = 0;
        private int REQUEST_SELECT_FILE = 0;

        public CustomWebChromeClient(Activity activity, int FILECHOOSER_RESULTCODE, int REQUEST_SELECT_FILE) {
            this.activity = activity;
            this.FILECHOOSER_RESULTCODE = FILECHOOSER_RESULTCODE;
            this.REQUEST_SELECT_FILE = REQUEST_SELECT_FILE;
        }

        private ValueCallback<Uri> mUploadMessage;

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // The callback is stored on the activity only when it is exactly AddTaskActivity,
            // because onActivityResult reads the activity's field rather than this one.
            if (activity.getClass() == AddTaskActivity.class) {
                ((AddTaskActivity) activity).mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Any file type is offered; the page's acceptType is not applied.
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (activity.getClass() == AddTaskActivity.class) {
                ((AddTaskActivity) activity).mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (activity.getClass() == AddTaskActivity.class) {
                ((AddTaskActivity) activity).mUploadMessage = uploadMsg;
            }

            mUploadMessage = uploadMsg;
            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
            intent1.addCategory(Intent.CATEGORY_OPENABLE);
            intent1.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(intent1, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        //Android Above 5
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier pick is answered with null first, so the
            // page is not left waiting on it.
            if (((AddTaskActivity) activity).uploadMessage != null) {
                ((AddTaskActivity) activity).uploadMessage.onReceiveValue(null);
                ((AddTaskActivity) activity).uploadMessage = null;
            }
            ((AddTaskActivity) activity).uploadMessage = filePathCallback;
            // createIntent builds a picker intent from the page's request; the added category and
            // the wildcard type then let it return any openable file.
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // If no app can handle the picker, the stored callback is dropped and the method
            // returns false, telling WebView that this client did not take the request.
            try {
                activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                ((AddTaskActivity) activity).uploadMessage = null;
                Toast.makeText(activity.getApplicationContext(), "不能打开文件选择器", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;

        }
    }

    /**
     * Request codes: the first tags pickers started by openFileChooser, the second tags those
     * started by onShowFileChooser.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Pending page callbacks, one for the single-Uri path and one for the Uri-array path. Each is
     * set when a picker starts and cleared once it has been answered.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // On API 21 and above only the array callback is answered; parseResult gives null for a
        // cancelled pick.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                // A cancelled pick or a missing intent yields null, which still answers the page.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // Below API 21, any request code other than FILECHOOSER_RESULTCODE shows this
                // toast.
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }

}
