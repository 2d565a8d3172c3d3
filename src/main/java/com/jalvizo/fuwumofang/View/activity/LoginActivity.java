/*
 * Runs the sign-in screen. It prefills the last user name, sends the entered user name and
 * password through HttpConnection.Login, and handles every reply in MyResponseListener. A login
 * reply containing "success" stores the session cookie, the profile and the update info in
 * SharePreferenceUtil, sets a JPush alias, and then requests user rights. The listener's branch
 * for what code 203 turns the rights list into per-module view and operate flags and opens
 * MainActivity. Most failure replies clear the auto-login flags and show a message in the one
 * shared progress dialog before a delayed dismiss.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.fragment.main.HomepagerTaskBean;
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

public class LoginActivity extends BaseActivity {

    private EditText medtUserName;
    private EditText medtPassword;
    /**
     * Reread from the "service" preference each time a started screen returns.
     */
    private String mService;

   private View mSetting;
    /**
     * One spinner dialog is reused for progress, success and error text. Handlers change its
     * message and then show or dismiss it, so an old message can remain until onStart resets it.
     */
    private ProgressDialog mProgressDialog;
    private static final String TAG = "LoginActivity";
    /**
     * Credentials with spaces stripped, captured by doLogin. The success handler saves mszUserName
     * under Constants.USER, so it is prefilled on the next launch.
     */
    private String mszUserName;
    private String mszPassword;


    /**
     * These right_id strings are compared with the rights list. The customer, public-sea and
     * sale-line IDs each map to a view flag and an operate flag in Constants.
     */
    private final String mCRMModuleID = "100";//CRM
    private final String mCustomerModuleID = "1001";//客户管理
    private final String mPublicSeaModuleID = "1002";//公海管理
    private final String mSaleLineModuleID = "1220";//销售线索管理

    /**
     * Each time the screen is created, this switches to fullscreen bars, inflates the layout, and
     * writes "ishttps" true and "isHttp" false to preferences before the views are wired.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.fullScreen();
        setContentView(R.layout.login_activity);
        SharePreferenceUtil.saveBoolean(App.getContext(),"ishttps",true);
        SharePreferenceUtil.saveBoolean(App.getContext(),"isHttp",false);
        initView();
    }

    /**
     * Passed to MainActivity as the "mHomepagerTaskBean" extra once the rights reply succeeds.
     */
    private HomepagerTaskBean mHomepagerTaskBean;

    /**
     * Finds the views, prefills the user name, sizes the field icons, prepares the dialog and
     * attaches the listeners. Enter on the password field and a tap on the login button both go to
     * doLogin.
     */
    private void initView() {
        medtUserName = (EditText) findViewById(R.id.et_login_username);
        medtPassword = (EditText) findViewById(R.id.et_login_password);

        Button login = (Button) findViewById(R.id.bt_login);
        // The null default means that on a first launch, with no saved user, the user-name field
        // stays empty.
        String lastUser = SharePreferenceUtil.getString(App.getContext(), Constants.USER, null);

         mSetting=findViewById(R.id.setting);

        if (lastUser != null) medtUserName.setText(lastUser);
        Drawable drawable1 = getResources().getDrawable(R.mipmap.account);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.password);
        assert drawable1 != null;
        Resources resources = App.getContext().getResources();
        // Both icons share one pixel size, read from the x18 and y18 dimensions, so they line up
        // in the two fields.
        int width = resources.getDimensionPixelSize(R.dimen.x18);
        int height = resources.getDimensionPixelSize(R.dimen.y18);
        drawable1.setBounds(0, 0, width, height);
        assert drawable2 != null;
        drawable2.setBounds(0, 0, width, height);
        //这一步必须要做,否则不会显示.
        medtUserName.setCompoundDrawables(drawable1, null, null, null);
        // dip2px turns 14 dp into pixels for the gap between each icon and its text.
        medtUserName.setCompoundDrawablePadding(ScreenUtils.dip2px(14));
        medtPassword.setCompoundDrawables(drawable2, null, null, null);
        medtPassword.setCompoundDrawablePadding(ScreenUtils.dip2px(14));

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor a tap outside closes the dialog, so only the handlers' dismiss calls
        // remove it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // The register link and the setting view both start their screens with request code 0.
        // onActivityResult ignores the code and only rereads the service preference.
        TextView gotoLanLogin = (TextView) findViewById(R.id.iv_login_lan);
        gotoLanLogin.setText("还没有账号？去注册");
        gotoLanLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginLan = new Intent(App.getContext(), RegisterActivity.class);
                LoginActivity.this.startActivityForResult(loginLan, 0);
            }
        });

        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginLan = new Intent(App.getContext(), LoginLanActivity.class);
                LoginActivity.this.startActivityForResult(loginLan, 0);
            }
        });

        medtPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is handled, so one press of Enter or D-pad centre logs in once and
                // not again on key-up. Other keys return false, so typing still works.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            doLogin();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // This is the initial text. onStart sets it again because the failure paths overwrite it.
        mProgressDialog.setMessage("正在登录中，请稍候...");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    /**
     * With no network, the shared dialog shows an offline notice for 2 * 1000 = 2000 ms and no
     * request is sent. Otherwise spaces are stripped from both fields and the login request is
     * sent.
     */
    private void doLogin() {
        if (!CommonUtil.isNetworkAvailable()) {
            mProgressDialog.setMessage("未连接网络，请连接网络后继续登陆！");
            mProgressDialog.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mProgressDialog.dismiss();
                }
            }, 2 * 1000);
        } else {
            mszUserName = medtUserName.getText().toString();
            // Spaces anywhere are removed, so " a b " becomes "ab". Tabs and other whitespace
            // characters are kept.
            mszUserName = mszUserName.replaceAll(" ", "").replaceAll("   ", "");
            mszPassword = medtPassword.getText().toString();
            mszPassword = mszPassword.replaceAll(" ", "").replaceAll("   ", "");
            // If either value is empty after stripping, nothing is sent and no message appears.
            if (mszUserName != null && !mszUserName.equals("")) {
                if (mszPassword != null && !mszPassword.equals("")) {
                    HttpConnection.Login(mszUserName, mszPassword, new MyResponseListener());
                }
            }
        }
    }

    /**
     * Sends the rights request with a new listener. Every MyResponseListener instance works on the
     * same activity fields, so any instance can handle any reply.
     */
    private void GetUserRights() {
        HttpConnection.GetUserRights(new MyResponseListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
    }


    /**
     * Dispatches on the what code: HttpConnection.LOGIN for sign-in and 203 for the rights list.
     * onStart shows the dialog only for login, so the rights request runs after that dialog has
     * already been dismissed.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            //开始加载框
            if (what == HttpConnection.LOGIN) {
                mProgressDialog.setMessage("正在登录中，请稍候...");
                mProgressDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The login body is classified by substring in this order: "success", then "failed",
            // then "SystemUpgrade", otherwise a server error. The first match wins, so a body
            // containing both "success" and "failed" is treated as a success.
            if (what == HttpConnection.LOGIN) {
                if (response != null) {
                    Log.e("HttpConnection", "response:" + response.get());
                    String mszLoginText = response.get();

                    // This reads the field again without stripping. Because it is saved to
                    // "password" after the stripped value, the stored password keeps any spaces
                    // the user typed.
                    String password = medtPassword.getText().toString();
                    if (mszLoginText != null && mszLoginText.contains("success")) {

                        LoginInfoBean responseBean = new Gson().fromJson(mszLoginText, LoginInfoBean.class);
                        Log.e(TAG, responseBean.getData().getRealname());
                        // Only the first cookie held by NoHttp's cookie manager is copied into the
                        // domain, path, value and name preferences. Each is concatenated with "",
                        // so a null field is saved as the text "null".
                        CookieManager manager = NoHttp.getCookieManager();
                        CookieStore cookieStore = manager.getCookieStore();
                        List<HttpCookie> list = cookieStore.getCookies();
                        if (list != null && !list.isEmpty()) {
                            HttpCookie httpCookie = list.get(0);
                            SharePreferenceUtil.saveString(App.getContext(), "domain", "" + httpCookie.getDomain());
                            SharePreferenceUtil.saveString(App.getContext(), "path", "" + httpCookie.getPath());
                            SharePreferenceUtil.saveString(App.getContext(), "value", "" + httpCookie.getValue());
                            SharePreferenceUtil.saveString(App.getContext(), "name", "" + httpCookie.getName());
                        }


                        // Marks the session as logged in with auto-login on, and saves the update
                        // details (version name, version code, apk url) from the reply.
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLogin", true);
                        SharePreferenceUtil.saveString(App.getContext(), Constants.USER, mszUserName);
                        SharePreferenceUtil.saveString(App.getContext(), "password", mszPassword);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", true);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", true);//登录成功
                        SharePreferenceUtil.saveString(App.getContext(), "password", password);
                        SharePreferenceUtil.saveString(App.getContext(), "versionName", responseBean.getVersionNmae());
                        SharePreferenceUtil.saveInt(App.getContext(), "versioncode", responseBean.getVersionCode());
                        SharePreferenceUtil.saveString(App.getContext(), "apkurl", responseBean.getApk());

                        SharePreferenceUtil.saveString(App.getContext(), "uid", responseBean.getData().getUid());    //用户UID
                        SharePreferenceUtil.saveString(App.getContext(), "username", responseBean.getData().getUsername());  //用户登录名
                        SharePreferenceUtil.saveString(App.getContext(), "realName", responseBean.getData().getRealname());  //用户姓名
                        // isadmin, and userstatus below, must be numeric strings such as "1",
                        // because Integer.parseInt converts them before saving.
                        SharePreferenceUtil.saveInt(App.getContext(), "isAdmin", Integer.parseInt(responseBean.getData().getIsadmin()));    //是否是超级管理员1是
                        SharePreferenceUtil.saveString(App.getContext(), "deptname", responseBean.getData().getDepartname());   //用户所在部门
                        SharePreferenceUtil.saveString(App.getContext(), "postname", responseBean.getData().getPostname());  //用户职位
                        SharePreferenceUtil.saveString(App.getContext(), "mobile", responseBean.getData().getMobile());    //用户电话
                        SharePreferenceUtil.saveString(App.getContext(), "mailbox", responseBean.getData().getMailbox());    //用户邮箱
                        SharePreferenceUtil.saveString(App.getContext(), "headericon", responseBean.getData().getAvatar_file());   //用户头像
                        SharePreferenceUtil.saveInt(App.getContext(), "userstatus", Integer.parseInt(responseBean.getData().getUserstatus()));  //用户状态
                        SharePreferenceUtil.saveBoolean(App.getContext(), "ischeckversion", true);

                        mProgressDialog.setMessage("登录成功！");
                        mProgressDialog.dismiss();
                        // The uid becomes the push alias and null is passed for tags. The callback
                        // ignores the result, so the rights request goes ahead whatever the alias
                        // outcome.
                        JPushInterface.setAliasAndTags(getApplicationContext(), responseBean.getData().getUid() + "", null, new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });
                        // Rights are requested only after the profile is saved. The screen stays
                        // open until the 203 reply arrives.
                        GetUserRights();

                    } else if (mszLoginText != null && mszLoginText.contains("failed")) {
                        // If the body cannot be parsed as LoginError, the catch shows a generic
                        // message for 3000 ms instead of 1000 ms, and the auto-login flags keep
                        // their old values because those saves come after the parse.
                        try {
                            LoginError resultBean = new Gson().fromJson(mszLoginText, LoginError.class);
                            SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                            SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);//登录失败
                            mProgressDialog.setMessage("" + resultBean.getErrmsg());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            }, 1000);
                        } catch (Exception e) {
                            mProgressDialog.setMessage("登录失败！");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            }, 3000);
                        }

                    } else if (mszLoginText != null && mszLoginText.contains("SystemUpgrade")) {
                        // Parsed as LoginError like the failed branch. The server's errmsg is
                        // shown for 1000 ms.
                        LoginError resultBean = new Gson().fromJson(mszLoginText, LoginError.class);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);//登录失败
                        mProgressDialog.setMessage("" + resultBean.getErrmsg());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                            }
                        }, 1000);
                    } else {
                        // Any other body lands here, including a null body, because every earlier
                        // test requires a non-null string.
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);//登录失败
                        mProgressDialog.setMessage("服务器异常，请稍后重试！");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                            }
                        }, 1000);
                    }
                } else {
                    // A null Response is treated as a login failure and shown for 3000 ms.
                    SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                    SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);//登录失败
                    mProgressDialog.setMessage("登录失败！");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    }, 3000);
                }
            }
            // This is a separate test, not an else, so it is checked after the LOGIN branch on
            // every successful reply.
            if (what == 203) {
                if (response != null) {
                    String mszusertype = response.get();
                    if (mszusertype != null && mszusertype.contains("success")) {
                        // If objectFromData returns null, the flag updates are skipped but
                        // MainActivity still opens below.
                        UserRightsBean responseBean = UserRightsBean.objectFromData(mszusertype);
                        if (responseBean != null) {
                            // The whole bean is also stored under "alluserrights" for later reads.
                            SharePreferenceUtil.saveObject(App.getContext(), "alluserrights", responseBean);
                            List<UserRightsBean.DataBean> mDataBeanList = responseBean.getData();
                            if (mDataBeanList != null) {
                                // All six flags are reset to false first, so a module missing from
                                // the list ends with no rights instead of keeping the previous
                                // user's values. A null data list skips this reset entirely.
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_VIEW, false);    //查看公海权限(默认无)
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_OPRATOR, false); //操作公海权限(默认无)

                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_VIEW, false);//查看客户管理权限
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_OPRATOR, false); // 操作客户管理权限

                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_VIEW, false);    //查看销售线索权限(默认无)
                                SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_OPRATOR, false); //操作销售线索权限(默认无)

                                // Each entry's right_id, which must be non-null, is compared with
                                // the three module IDs. View or operate becomes true only when the
                                // value is exactly 1, so right_view 2 leaves view false. If an ID
                                // appears twice, the later entry overwrites the earlier one.
                                for (int i = 0; i < mDataBeanList.size(); i++) {

                                    //判断是否有无公海客户查看权限
                                    if (mDataBeanList.get(i).getRight_id().equals(mPublicSeaModuleID)) {
                                        boolean mbview = false;
                                        boolean mboperator = false;
                                        if (mDataBeanList.get(i).getRight_view() == 1) {
                                            mbview = true;
                                        }
                                        if (mDataBeanList.get(i).getRight_op() == 1) {
                                            mboperator = true;
                                        }
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_VIEW, mbview);//查看公海权限
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_OPRATOR, mboperator); // 操作公海权限
                                    }
                                    //判断是否有客户管理查看权限
                                    if (mDataBeanList.get(i).getRight_id().equals(mCustomerModuleID)) {
                                        boolean mbview = false;
                                        boolean mboperator = false;
                                        if (mDataBeanList.get(i).getRight_view() == 1) {
                                            mbview = true;
                                        }
                                        if (mDataBeanList.get(i).getRight_op() == 1) {
                                            mboperator = true;
                                        }
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_VIEW, mbview);//查看客户管理权限
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_CUSTOMER_OPRATOR, mboperator); // 操作客户管理权限
                                    }
                                    //判断销售线索管理权限
                                    if (mDataBeanList.get(i).getRight_id().equals(mSaleLineModuleID)) {
                                        boolean mbview = false;
                                        boolean mboperator = false;
                                        if (mDataBeanList.get(i).getRight_view() == 1) {
                                            mbview = true;
                                        }
                                        if (mDataBeanList.get(i).getRight_op() == 1) {
                                            mboperator = true;
                                        }
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_VIEW, mbview);//查看销售线索权限
                                        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.UR_SALELINE_OPRATOR, mboperator); // 操作销售线索权限
                                    }
                                }
                            }
                        }
                        mProgressDialog.setMessage("登录成功！");
                        mProgressDialog.dismiss();
                        // Opens MainActivity and finishes this screen, so pressing back from main
                        // does not return to the login form.
                        Intent intent = new Intent(App.getContext(), MainActivity.class);
                        intent.putExtra("mHomepagerTaskBean", mHomepagerTaskBean);
                        startActivity(intent);
                        finish();
                    } else if (mszusertype != null && mszusertype.contains("failed")) {
                        // The server's errmsg goes to a toast. isLogin, saved during login, stays
                        // true while the auto-login flags are cleared.
                        LoginError loginResponse = new Gson().fromJson(mszusertype, LoginError.class);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);
                        mProgressDialog.setMessage("获取用户权限失败！");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                            }
                        }, 1000);
                        Toast.makeText(LoginActivity.this, "" + loginResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                        SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);
                        mProgressDialog.setMessage("获取用户权限失败！");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                            }
                        }, 1000);
                        Toast.makeText(LoginActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null Response to the rights request keeps the screen open and clears the
                    // auto-login flags.
                    SharePreferenceUtil.saveBoolean(App.getContext(), "isAutoLogin", false);
                    SharePreferenceUtil.saveBoolean(App.getContext(), "isLoadSucess", false);
                    mProgressDialog.setMessage("获取用户权限失败！");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    }, 3000);
                }

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (what == HttpConnection.LOGIN) {
                mProgressDialog.setMessage("登录失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                }, 1000);
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Process.killProcess(Process.myPid());
        }
        return false;
    }
}
