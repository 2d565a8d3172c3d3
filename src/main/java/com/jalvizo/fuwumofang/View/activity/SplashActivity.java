/*
 * Runs the launch screen: a splash GIF plays at 2.25x speed, and the end of an animation loop
 * decides where the app goes next. With auto-login off, it opens LoginActivity after a short
 * delay. With auto-login on, it shows a spinner, reads the stored credentials and logs in through
 * HttpConnection.Login. A successful login stores the session cookie, profile and version data in
 * shared preferences and registers a push alias. It then requests the user rights, saves a view
 * and operate flag for each of three modules and opens MainActivity. The login and rights
 * responses share MyResponseListener, told apart by the what code, and each failure path returns
 * to LoginActivity.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.AutoLayout;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.bean.LoginError;
import com.jalvizo.fuwumofang.bean.LoginInfoBean;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.Set;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity {
    private String TAG = "SPLASH_ACTIVITY";
    /**
     * Filled by the auto-login thread from preferences just before Login is called, then read back
     * in onSucceed to be saved again, so they must be set before the request goes out.
     */
    private String mUsername;
    private String mPassword;
    private boolean fromNotification;
    /**
     * Created in onAnimationCompleted; every listener callback dereferences it, which relies on
     * requests being started only from that callback.
     */
    ProgressDialog progressDialog;
    /**
     * Created inside the animation callback, so it binds to the looper of the thread that runs
     * that callback; the non-auto-login path posts its navigation through it.
     */
    private Handler handler;
    private final String mCRMModuleID = "100";//权限大模块id
    /**
     * These ids are compared with getRight_id() using equals, so they must match the server's
     * strings exactly (for example "1001", not 1001 or " 1001").
     */
    private final String mCustomerModuleID = "1001";//客户权限小模块
    private final String mPublicSeaModuleID = "1002";//公海权限小模块
    private final String mSaleLineModuleID = "1220";//销售线索权限小模块

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so the full-screen, no-action-bar style applies
        // before the window is built.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.fullScreen();
        statusBarAndNavigationBarUtils.hideNavigationBar();
        setContentView(R.layout.activity_splash);
        // On devices with a navigation bar, AutoLayout adjusts the root container so its content
        // is not covered.
        if (AutoLayout.checkDeviceHasNavigationBar(this)) {
            View contentView = findViewById(R.id.container);
            AutoLayout.assistActivity(contentView);
        }
        // Any exception in this block, such as the drawable not being a GifDrawable, is caught and
        // ignored; in that case no animation listener is attached, so no navigation starts from
        // here.
        try {
            final GifImageView gifImageView = (GifImageView) findViewById(R.id.spalash_gifimageview);
            GifDrawable mDrawable = (GifDrawable) gifImageView.getDrawable();  //设置动画的播放速度
            // A speed of 2.25 shortens playback; for example, a GIF lasting 4 seconds per loop
            // completes in about 1.78 seconds.
            mDrawable.setSpeed(2.25f);
            // All routing starts from this callback, so neither login nor navigation begins until
            // the splash animation finishes a loop.
            mDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    handler = new Handler();
                    progressDialog = new ProgressDialog(SplashActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The dialog cannot be cancelled by the back key or by touches outside it, so
                    // the user cannot dismiss it while a request is in flight.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("正在登录中,请稍候...");

                    // 获取"自动登录"状态
                    final boolean autoLogin = SharePreferenceUtil.getBoolean(App.getContext(), "isAutoLogin", false);
                    if (!autoLogin) {
                        // 短暂延时后跳转到登录页面
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The 100 ms pause runs on a worker thread, and the navigation
                                    // is then posted back through handler.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // 在主线程中运行
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //跳转到登录页面
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        // finish() removes the splash from the back stack, so
                                        // pressing back on the login page does not return here.
                                        startActivity(intent);
                                        // 防止通过返回键再回到启动页
                                        finish();
                                    }
                                });
                            }
                        }).start();
                    } else {
                        //自动登录
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.show();
                                    }
                                });

                                //同时获取用户名和密码
                                mUsername = SharePreferenceUtil.getString(App.getContext(), Constants.USER, "");
                                mPassword = SharePreferenceUtil.getString(App.getContext(), "password", "");
                                Log.e(TAG, "++++++++++++++++++");
                                if (mUsername.equals("") || mPassword.equals("")) {
                                    // Clears the session-timeout flag before the manual login page
                                    // opens.
                                    App.setIsSessionTimeout(false);
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Log.e(TAG, "-----------+++++++++++++");
                                    // The server reply arrives in a new MyResponseListener with
                                    // what equal to HttpConnection.LOGIN; onSucceed handles it
                                    // from there.
                                    HttpConnection.Login(mUsername, mPassword, new MyResponseListener());
                                }

                            }
                        }).start();
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * One listener type serves both requests: the login response (what == HttpConnection.LOGIN)
     * and the rights response (what == 203). Each request gets its own instance, but all instances
     * share the activity's fields.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Runs for every successful HTTP response, login or rights, before the what code is
            // checked.
            App.setIsSessionTimeout(false);
            if (what == HttpConnection.LOGIN) {
                if (response != null) {
                    String loginInfo = response.get();
                    // The outcome is judged by substring on the raw body before any parsing:
                    // "success" is checked first, then "failed", and anything else counts as a
                    // server error. A body containing both words takes the success branch.
                    if (loginInfo != null && loginInfo.contains("success")) {
                        LoginInfoBean loginInfoBean = new Gson().fromJson(loginInfo, LoginInfoBean.class);
                        Log.e(TAG, loginInfoBean.getData().getRealname() + "++++++++++++++++++++++++++++");
                        // The cookies come from NoHttp's shared CookieManager. The loop only logs
                        // them; the fields of the first cookie, at index 0, are the only ones
                        // persisted.
                        CookieManager m = NoHttp.getCookieManager();
                        CookieStore cs = m.getCookieStore();
                        List<HttpCookie> httpCookies = cs.getCookies();

                        if (httpCookies != null && !httpCookies.isEmpty()) {
                            HttpCookie cookie = httpCookies.get(0);
                            for (HttpCookie item : httpCookies) {
                                Log.e(TAG, "- domain " + item.getDomain());
                                Log.e(TAG, "- path " + item.getPath());
                                Log.e(TAG, "- name " + item.getName());
                                Log.e(TAG, "- port " + item.getPortlist());
                                Log.e(TAG, "- comment " + item.getComment());
                                Log.e(TAG, "- commenturl" + item.getCommentURL());
                            }

                            // Each value is prefixed with "" so that a null getter result is
                            // stored as the text "null" rather than as a null string.
                            SharePreferenceUtil.saveString(App.getContext(), "domain", "" + httpCookies.get(0).getDomain());
                            SharePreferenceUtil.saveString(App.getContext(), "path", "" + httpCookies.get(0).getPath());
                            SharePreferenceUtil.saveString(App.getContext(), "value", "" + httpCookies.get(0).getValue());
                            SharePreferenceUtil.saveString(App.getContext(), "name", "" + httpCookies.get(0).getName());
                            Log.e(TAG, "httpCookie.getName():" + httpCookies.get(0).getName());
                        }
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLogin", true);
                        //保存用户名与密码
                        SharePreferenceUtil.saveString(App.getContext(), "username", mUsername);
                        SharePreferenceUtil.saveString(App.getContext(), "password", mPassword);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", true);

                        //更新apk版本信息
                        SharePreferenceUtil.saveString(App.getContext(), "versionName", loginInfoBean.getVersionNmae());
                        SharePreferenceUtil.saveInt(App.getContext(), "versioncode", loginInfoBean.getVersionCode());
                        SharePreferenceUtil.saveString(App.getContext(), "apkurl", loginInfoBean.getApk());
                        // Compares the installed version code with the version name the server
                        // reports.
                        CommonUtil.checkNewVersion(StringUtil.getVersionCode(App.getContext()), loginInfoBean.getVersionNmae());

                        //个人信息的保存
                        SharePreferenceUtil.saveString(App.getContext(), "uid", loginInfoBean.getData().getUid());
                        SharePreferenceUtil.saveString(App.getContext(), "username", loginInfoBean.getData().getUsername());//账号
                        SharePreferenceUtil.saveString(App.getContext(), "realName", loginInfoBean.getData().getRealname());//真实姓名
                        // isadmin and userstatus arrive as strings and must be numeric; otherwise
                        // Integer.parseInt throws NumberFormatException inside this callback and
                        // the steps after it do not run.
                        SharePreferenceUtil.saveInt(App.getContext(), "isAdmin", Integer.parseInt(loginInfoBean.getData().getIsadmin()));
                        SharePreferenceUtil.saveString(App.getContext(), "deptname", loginInfoBean.getData().getDepartname());//部门
                        SharePreferenceUtil.saveString(App.getContext(), "postname", loginInfoBean.getData().getPostname());//岗位
                        SharePreferenceUtil.saveString(App.getContext(), "mobile", loginInfoBean.getData().getMobile());//手机
                        SharePreferenceUtil.saveString(App.getContext(), "mailbox", loginInfoBean.getData().getMailbox());//邮箱
                        SharePreferenceUtil.saveString(App.getContext(), "headericon", loginInfoBean.getData().getAvatar_file());//头像
                        SharePreferenceUtil.saveInt(App.getContext(), "userstatus", Integer.parseInt(loginInfoBean.getData().getUserstatus()));

                        SharePreferenceUtil.saveBoolean(App.getContext(), "ischeckversion", true);
                        //添加极光推送别名
                        JPushInterface.setAliasAndTags(SplashActivity.this.getApplicationContext(), loginInfoBean.getData().getUid() + "", null, new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });

                        // The rights request is chained here, so it runs only after a successful
                        // login; its reply comes back to onSucceed with what == 203.
                        GetUserRights();

                    } else if (loginInfo != null && loginInfo.contains("failed")) {
                        // Turns off auto-login so the next launch goes to the login page, and
                        // shows the server's errmsg in a toast.
                        LoginError loginResponse = new Gson().fromJson(loginInfo, LoginError.class);
                        progressDialog.setMessage("登录失败！");
                        progressDialog.dismiss();
                        Toast.makeText(App.getContext(), loginResponse.getErrmsg() + "", Toast.LENGTH_SHORT).show();
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        Log.e(TAG, "============================");
                        finish();
                    } else {
                        // In this server-error branch isAutoLogin stays unchanged, so the next
                        // launch tries the automatic login again.
                        progressDialog.dismiss();
                        Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    progressDialog.setMessage("登录失败！");
                    progressDialog.dismiss();
                    // A null response object also turns off auto-login before returning to the
                    // login page.
                    SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            // This is a separate if rather than an else-if, so each response is checked against
            // both codes; the rights reply is recognised by the literal code 203.
            if (what == 203) {
                if (response != null) {
                    String userrights = response.get();
                    if (userrights != null && userrights.contains("success")) {
                        UserRightsBean userRightsBean = UserRightsBean.objectFromData(userrights);
                        if (userRightsBean != null) {
                            // The whole parsed rights object is saved under "alluserrights" in
                            // addition to the per-module flags below.
                            SharePreferenceUtil.saveObject(App.getContext(), "alluserrights", userRightsBean);
                            List<UserRightsBean.DataBean> userRightsBeanData = userRightsBean.getData();
                            if (userRightsBeanData != null) {
                                // All six flags are reset to false before the loop, so any module
                                // missing from the list ends up denied. Example: a list holding
                                // only 1001 with view=1 and op=0 yields customer view true and
                                // operate false, with public sea and sales lead all false.
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_VIEW, false);
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_OPRATOR, false);

                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_VIEW, false);
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_OPRATOR, false);

                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_VIEW, false);
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_OPRATOR, false);
                                // Each entry is checked against all three module ids. If an id
                                // appears more than once, the last entry wins, because each save
                                // overwrites the one before.
                                for (int i = 0; i < userRightsBeanData.size(); i++) {
                                    if (userRightsBeanData.get(i).getRight_id().equals(mPublicSeaModuleID)) {
                                        //1002公海
                                        boolean isVie = false;
                                        boolean isOpr = false;
                                        // Only the exact value 1 grants a right; 0, 2 or any other
                                        // value leaves it false.
                                        if (userRightsBeanData.get(i).getRight_view() == 1) {
                                            isVie = true;
                                        }
                                        if (userRightsBeanData.get(i).getRight_op() == 1) {
                                            isOpr = true;
                                        }
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_VIEW, isVie);
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_OPRATOR, isOpr);
                                    }
                                    if (userRightsBeanData.get(i).getRight_id().equals(mCustomerModuleID)) {
                                        //1001客户
                                        boolean isVie = false;
                                        boolean isOpr = false;
                                        if (userRightsBeanData.get(i).getRight_view() == 1) {
                                            isVie = true;
                                        }
                                        if (userRightsBeanData.get(i).getRight_op() == 1) {
                                            isOpr = true;
                                        }
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_VIEW, isVie);
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_OPRATOR, isOpr);
                                    }
                                    if (userRightsBeanData.get(i).getRight_id().equals(mSaleLineModuleID)) {
                                        //1220销售线索
                                        boolean isVie = false;
                                        boolean isOpr = false;
                                        if (userRightsBeanData.get(i).getRight_view() == 1) {
                                            isVie = true;
                                        }
                                        if (userRightsBeanData.get(i).getRight_op() == 1) {
                                            isOpr = true;
                                        }
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_VIEW, isVie);
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_OPRATOR, isOpr);
                                    }
                                }
                            }
                        }
                        // MainActivity opens whenever the body contains "success", even when
                        // parsing returned null or the data list is null, in which case the flags
                        // keep whatever values they had before.
                        progressDialog.setMessage("登录成功！");
                        progressDialog.dismiss();
                        Intent intent = new Intent(App.getContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (userrights != null && userrights.contains("failed")) {
                        LoginError loginResponse = new Gson().fromJson(userrights, LoginError.class);
                        // Both isAutoLogin and isLoadSucess are cleared. The toast appears at
                        // once, while the 1 s delay keeps the dialog message on screen before the
                        // login page opens.
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);
                        progressDialog.setMessage("获取用户权限失败！");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                finish();
                            }
                        }, 1000);
                        Toast.makeText(SplashActivity.this, loginResponse.getErrmsg() + "", Toast.LENGTH_SHORT).show();
                    } else {
                        // For an unrecognised body the handling matches the "failed" branch, but
                        // the toast shows a generic server-error text instead of errmsg.
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);
                        progressDialog.setMessage("获取用户权限失败！");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                finish();
                            }
                        }, 1000);
                        Toast.makeText(SplashActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null rights response waits 3 s rather than 1 s and shows no toast.
                    SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                    SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);
                    progressDialog.setMessage("获取用户权限失败！");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }, 3000);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Called for a transport failure on either request. The message stays on screen for 1
            // s, then the login page opens with a fade-in transition. Neither isAutoLogin nor
            // isLoadSucess is changed here.
            progressDialog.setMessage("登录失败，请稍后重试！");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    Intent intent = new Intent(App.getContext(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
//开启切换动画
                    finish();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {

        }
    }


    /**
     * 获取用户权限
     */
    private void GetUserRights() {
        // Sends the rights request with a fresh listener; onSucceed recognises the reply by the
        // what code 203.
        HttpConnection.GetUserRights(new MyResponseListener());
    }
}
