/*
 * Runs the sign-up screen: it checks the entered fields, requests an SMS verification code and
 * sends the registration. Clicks are routed through onClick. The code button starts a TimeCount
 * countdown that keeps the button disabled until the countdown ends or the server reports a failed
 * status. One VerCodeResponselistener class serves both requests and tells them apart by the what
 * code, HttpConnection.GETVERCODE or HttpConnection.REGISTER. A successful registration shows a
 * message, then closes the screen after one second.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "RegisterActivity";
    private View mBack;
    private EditText mEtPhonenum;
    private EditText mEtVerCode;
    private EditText mEtPassword;
    private EditText mEtPasswordAgin;
    private EditText mEtUsername;
    private EditText mEtCompany;
    private TextView mBtVercode;
    private Button mBtRegiter;
    private View mReadPro;
    private CheckBox mCheckBox;
    private ProgressDialog mDialog;
    /**
     * Resend countdown shared by getVerCode, which starts it, and the response listener, which
     * cancels it when a code request reports a failed status.
     */
    private TimeCount mTime ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏

        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.fullScreen();

        setContentView(R.layout.register_activity);

        // 59000 ms with 1000 ms ticks: the button text counts down from about 59s before the
        // button is re-enabled.
        mTime = new TimeCount(59000, 1000);
        initView();
        initClick();
    }

    private void initClick() {
        mBtVercode.setOnClickListener(this);
        mBtRegiter.setOnClickListener(this);
        mReadPro.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    private void initView() {
        mBack = findViewById(R.id.back);
        mEtPhonenum = (EditText) findViewById(R.id.et_phonenum);
        mEtVerCode = (EditText) findViewById(R.id.et_verificationcode);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPasswordAgin = (EditText) findViewById(R.id.et_password_agin);
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtCompany = (EditText) findViewById(R.id.et_company);
        mBtVercode = (TextView) findViewById(R.id.bt_verificationcode);
        mBtRegiter = (Button) findViewById(R.id.bt_regiter);
        mReadPro = findViewById(R.id.tv_read_protocol);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // The agreement box starts checked; unchecking it blocks regiter.
        mCheckBox.setChecked(true);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_verificationcode:
                getVerCode();
                break;
            case R.id.tv_read_protocol:
                readPro();
                break;
            case R.id.bt_regiter:
                regiter();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the agreement page; this screen stays on the back stack beneath it.
     */
    private void readPro() {
        Intent intent = new Intent(App.getContext(), ProtocolActivity.class);
        startActivity(intent);

    }

    /**
     * The checks run in a fixed order and only the first failing one is shown as a toast; the
     * request is sent only when every check passes.
     */
    private void regiter() {

        String phoneNum = mEtPhonenum.getText().toString();
        String verCode = mEtVerCode.getText().toString();
        String pswNum = mEtPassword.getText().toString();
        String pswNumAgin = mEtPasswordAgin.getText().toString();
        String username = mEtUsername.getText().toString();
        String company = mEtCompany.getText().toString();

        if (phoneNum == null) {
            Toast.makeText(App.getContext(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommonUtil.isMobileNum(phoneNum)) {
            Toast.makeText(App.getContext(), "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
        } else if (verCode.isEmpty()) {
            Toast.makeText(App.getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pswNum == null) {
            Toast.makeText(App.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pswNum.length() < 6) {
            Toast.makeText(App.getContext(), "密码长度要大于6位", Toast.LENGTH_SHORT).show();
        } else if (!((pswNum != null) && pswNum.matches("([a-zA-Z]+\\w*\\d+\\w*)|(\\d+\\w*[a-zA-Z]+\\w*)"))) {
            Toast.makeText(App.getContext(), "密码应包含数字和字母", Toast.LENGTH_SHORT).show();
        } else if (pswNumAgin == null) {
            Toast.makeText(App.getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();

        } else if (!pswNumAgin.equals(pswNum)) {
            Toast.makeText(App.getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();

        } else if (username.isEmpty()) {
            Toast.makeText(App.getContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (company.isEmpty()) {
            Toast.makeText(App.getContext(), "公司不能为空", Toast.LENGTH_SHORT).show();
        } else if (!mCheckBox.isChecked()) {
            Toast.makeText(App.getContext(), "请同意用户注册服务协议", Toast.LENGTH_SHORT).show();

        } else {
            // Uses the same listener class as the code request; its onStart shows the progress
            // dialog only for this request.
            HttpConnection.register(phoneNum, verCode, pswNum ,username,company,new VerCodeResponselistener());
        }

    }

    private void getVerCode() {
        String phoneNum = mEtPhonenum.getText().toString();
        // Spaces are removed before the check, so "12 34" is checked as "1234".
        phoneNum = phoneNum.replaceAll(" ", "");
        if (phoneNum==null){
            Toast.makeText(App.getContext(), "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
        }
        else if (!CommonUtil.isMobileNum(phoneNum)) {
            Toast.makeText(App.getContext(), "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts when the request is sent, not when the answer arrives; a
            // "failed" status in the reply cancels it.
            HttpConnection.getVCode(phoneNum,new VerCodeResponselistener());
            mTime.start();

        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mBtVercode.setText("发送验证码");
            mBtVercode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mBtVercode.setClickable(false);
            // Integer division drops the remainder; for example, 58400 ms left shows 58s.
            mBtVercode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }
    class VerCodeResponselistener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Only the registration request shows a dialog; the code request runs without one.
            if (what == HttpConnection.REGISTER) {
                mDialog.setMessage("注册中，请稍后");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data:" + data);
            // A response with no body is ignored.
            if (data != null) {
                if (what == HttpConnection.GETVERCODE) {
                    Gson gson = new Gson();
                    VerCodeBean verCodeBean = gson.fromJson(data, VerCodeBean.class);
                    // Any errmsg from the server is shown, but the button is reset only when
                    // status is "failed"; otherwise the countdown keeps running.
                    if (verCodeBean != null && verCodeBean.getErrmsg() != null) {
                        Toast.makeText(App.getContext(), "" + verCodeBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        if ("failed".equals(verCodeBean.getStatus())) {
                            mTime.cancel();
                            mBtVercode.setText("发送验证码");
                            mBtVercode.setClickable(true);

                        }
                    } else if (verCodeBean == null) {
                        // Gson returns null for an empty JSON body, which ends up here.
                        Toast.makeText(App.getContext(), "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();

                    }
                }
                if (what == HttpConnection.REGISTER) {
                    Gson gson = new Gson();
                    VerCodeBean registerBean = gson.fromJson(data, VerCodeBean.class);
                    if (registerBean != null && registerBean.getStatus() != null) {
                        // On "success", the dialog switches to a success message and, after 1000
                        // ms, is dismissed and the screen finishes.
                        if (registerBean.getStatus().equals("success")) {
                            mDialog.setMessage("注册成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // Any other status shows the server errmsg for one second, and the
                            // screen stays open so the form can be corrected.
                            mDialog.setMessage(registerBean.getErrmsg() + "");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                }
                            }, 1000);
                        }
                    } else if (registerBean == null) {
                        mDialog.setMessage("注册失败");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    }
                }
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed registration request closes its dialog and shows a toast; other request
            // codes get no handling here.
            if (what == HttpConnection.REGISTER) {
                mDialog.dismiss();
                Toast.makeText(App.getContext(), "注册失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
