/*
 * Lets the signed-in user change the password or sign out. The submit button checks the three
 * inputs against each other and against the stored password, then sends the user id and the new
 * password. On success the stored password is replaced and the screen closes; otherwise the
 * server's error text is shown. Sign-out clears the stored login flags, opens the login screen and
 * closes with a result code.
 */
package com.jalvizo.fuwumofang.View.fragment.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.activity.LoginActivity;
import com.jalvizo.fuwumofang.bean.LoginError;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * 账号管理：修改密码，退出登录。退出时返回 111，MyFragment 据此关闭主界面。
 */
public class AccountManagement extends BaseActivity {
    private static final String TAG = "AccountManagement";
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private ProgressDialog mProgressDialog;
    /**
     * The new password is kept in a field so that the success callback, which runs after the
     * request returns, can store the same value that was sent.
     */
    private String mNewPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.account_management_activity);
        initView();
    }

    private void initView() {
        TextView account = (TextView) findViewById(R.id.account_tv_username);
        // Shows the saved user name; if none is saved, the empty-string default leaves the label
        // blank.
        account.setText("" + SharePreferenceUtil.getString(App.getContext(), Constants.USER, ""));
        mOldPassword = (EditText) findViewById(R.id.account_et_old);
        mNewPassword = (EditText) findViewById(R.id.account_et_new);
        mConfirmPassword = (EditText) findViewById(R.id.account_et_confirm);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        findViewById(R.id.account_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.account_btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        ((Button) findViewById(R.id.account_btn_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: empty inputs, then the old password
     * against the stored copy, then the new password against the confirmation. For old "a" with
     * "a" stored, new "b" and confirm "c", only the mismatch toast appears and no request is sent.
     */
    private void changePassword() {
        String oldPwd = mOldPassword.getText().toString();
        mNewPwd = mNewPassword.getText().toString();
        String confirm = mConfirmPassword.getText().toString();
        // With nothing stored this is the empty string. Because an empty old password was already
        // rejected above, the comparison then always reports a wrong old password.
        String saved = SharePreferenceUtil.getString(App.getContext(), Constants.PASSWORD, "");
        if (oldPwd.equals("") || mNewPwd.equals("")) {
            Toast.makeText(App.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!oldPwd.equals(saved)) {
            Toast.makeText(App.getContext(), "原密码错误", Toast.LENGTH_SHORT).show();
        } else if (!mNewPwd.equals(confirm)) {
            Toast.makeText(App.getContext(), "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            String uid = SharePreferenceUtil.getString(App.getContext(), Constants.UID, "");
            // Only the user id and the new password are sent; the old password is checked here
            // against the stored copy, not by the server.
            HttpConnection.changePassword(uid, mNewPwd, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    mProgressDialog.setMessage("正在修改密码，请稍候...");
                    mProgressDialog.show();
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    String data = response.get();
                    // A null body returns silently, with no toast; the dialog is still closed in
                    // onFinish.
                    if (data == null) {
                        return;
                    }
                    // Timeout is tested before success, so an expired session leads to a relogin
                    // rather than an error toast.
                    if (data.contains("SessionTimeOut")) {
                        CommonUtil.relogin();
                    } else if (data.contains("success")) {
                        // Auto-login reads the stored password, so it follows the change.
                        SharePreferenceUtil.saveString(App.getContext(), Constants.PASSWORD, mNewPwd);
                        Toast.makeText(App.getContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Log.e(TAG, "data" + data);
                        // Any other reply is parsed as a LoginError to show its errmsg; the
                        // empty-string prefix turns a missing message into the text "null".
                        LoginError error = new Gson().fromJson(data, LoginError.class);
                        Toast.makeText(App.getContext(), "" + error.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish(int what) {
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    private void logout() {
        // Both stored flags are cleared before the login screen is started, while the stored user
        // name and password are left in place.
        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.ISAUTOLOGIN, false);
        SharePreferenceUtil.saveBoolean(App.getContext(), "isLogin", false);
        startActivity(new Intent(App.getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The result must be set before finish() so that the caller receives this code rather than
        // RESULT_CANCELED.
        setResult(111);
        finish();
    }
}
