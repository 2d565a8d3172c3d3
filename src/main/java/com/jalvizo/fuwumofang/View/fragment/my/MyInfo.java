/*
 * Shows the signed-in user's profile from shared preferences at once, then asks the server for a
 * fresh copy, saves it under the same keys and redraws. Picking a gallery image scales it to 300
 * by 300, compresses it into a JPEG in the cache directory, previews it and uploads it. A
 * successful upload triggers a new profile fetch, which brings the new avatar path. Changing the
 * phone number goes through a dialog that first requests a verification code and then submits the
 * number with the code. Every request shares one listener class, which rejects session timeouts
 * and non-success replies before branching on the request's what code.
 */
package com.jalvizo.fuwumofang.View.fragment.my;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.bean.LoginError;
import com.jalvizo.fuwumofang.bean.LoginInfoBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import java.io.File;

/**
 * 我的资料：头像、姓名、部门、岗位、手机和邮箱。点头像从相册换头像，点手机号换绑手机。
 */
public class MyInfo extends BaseActivity {
    private static final String TAG = "MyInfo";
    /**
     * Request code for the gallery pick; onActivityResult acts only on this code with RESULT_OK.
     */
    private static final int PICK_PICTURE = 1;
    private ImageView mHeader;
    private TextView mRealName;
    private TextView mDepart;
    private TextView mPost;
    private TextView mPhone;
    private TextView mEmail;
    /**
     * Shown only while the avatar upload runs, from onStart to onFinish of the UPLOADPICTURE
     * request.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept so a successful CHANGEPHONE reply can close the dialog; each call to showPhoneDialog
     * replaces it.
     */
    private AlertDialog mPhoneDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.my_info_activity);
        initView();
        showInfo();
        // The stored values show at once; the server's copy replaces them when it arrives.
        HttpConnection.getInformation(new MyResponseListener());
    }

    private void initView() {
        mHeader = (ImageView) findViewById(R.id.my_info_iv_header);
        mRealName = (TextView) findViewById(R.id.my_info_tv_realname);
        mDepart = (TextView) findViewById(R.id.my_info_tv_depart);
        mPost = (TextView) findViewById(R.id.my_info_tv_post);
        mPhone = (TextView) findViewById(R.id.my_info_tv_phone);
        mEmail = (TextView) findViewById(R.id.my_info_tv_email);
        // The progress dialog is built once and reused for every upload; touches outside it do not
        // close it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.my_info_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick from external image media; the chosen URI comes back through
                // onActivityResult under PICK_PICTURE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
        ((LinearLayout) findViewById(R.id.my_info_ll_phone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneDialog();
            }
        });
    }

    private void showInfo() {
        mRealName.setText("" + SharePreferenceUtil.getString(App.getContext(), Constants.REALNAME, ""));
        mDepart.setText("" + SharePreferenceUtil.getString(App.getContext(), Constants.DEPARTNAME, ""));
        mPost.setText("" + SharePreferenceUtil.getString(App.getContext(), Constants.POSTNAME, ""));
        mPhone.setText("" + SharePreferenceUtil.getString(App.getContext(), Constants.MOBILE, ""));
        mEmail.setText("" + SharePreferenceUtil.getString(App.getContext(), Constants.MAILBOX, ""));
        // An empty stored avatar path shows the bundled default picture and skips the network
        // load.
        String headerUrl = SharePreferenceUtil.getString(App.getContext(), Constants.HEADERICON, "");
        if (headerUrl == null || headerUrl.equals("")) {
            mHeader.setImageResource(R.mipmap.normal_header);
            return;
        }
        // The stored avatar path is relative, so the protocol and server host are put in front of
        // it. The image is set only when a bitmap arrives, so a failed load keeps the current
        // picture.
        HttpConnection.noHttpLoadCacheImag(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl,
                new SimpleResponseListener<Bitmap>() {
                    @Override
                    public void onSucceed(int what, Response<Bitmap> response) {
                        if (response.get() != null) {
                            mHeader.setImageBitmap(response.get());
                        }
                    }
                });
    }

    /**
     * 换绑手机：先取验证码，再用手机号和验证码提交。
     */
    private void showPhoneDialog() {
        // A fresh view is inflated each time the dialog opens, so earlier input is not kept.
        View view = View.inflate(this, R.layout.my_info_phone_dialog, null);
        final EditText phone = (EditText) view.findViewById(R.id.my_info_et_phone);
        final EditText code = (EditText) view.findViewById(R.id.my_info_et_code);
        Button getCode = (Button) view.findViewById(R.id.my_info_btn_code);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = phone.getText().toString().trim();
                if (!CommonUtil.isMobileNum(num)) {
                    Toast.makeText(App.getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The number is checked before the code is requested; the reply comes back
                    // under SENDPHONE and only shows a toast.
                    HttpConnection.sendPhone(num, new MyResponseListener());
                }
            }
        });
        // The positive button gets a null listener here and a real one after show, so the dialog
        // does not close on its own.
        mPhoneDialog = new AlertDialog.Builder(this).setTitle("更换手机号码").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null).create();
        mPhoneDialog.show();
        // Set after show so that a refused entry keeps the dialog open.
        mPhoneDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = phone.getText().toString().trim();
                String verCode = code.getText().toString().trim();
                if (!CommonUtil.isMobileNum(num)) {
                    Toast.makeText(App.getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (verCode.equals("")) {
                    Toast.makeText(App.getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The submitted number is kept in the view's tag so the CHANGEPHONE reply
                    // saves the number that was sent, even if the field is edited afterwards.
                    mPhone.setTag(num);
                    HttpConnection.changePhone(num, verCode, new MyResponseListener());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // The full bitmap is scaled to 300 by 300 before it is compressed and uploaded.
                Bitmap small = CommonUtil.zoomBitmap(bitmap, 300, 300);
                // A fixed file name means each pick overwrites the previous cached image.
                String path = new File(getCacheDir(), "cropBmp.jpg").getAbsolutePath();
                // The preview and the upload start only when compression reports success at
                // quality 90; otherwise nothing changes on screen.
                if (CommonUtil.compressBiamp(small, path, 90)) {
                    mHeader.setImageBitmap(small);
                    HttpConnection.updateHeadIcon(path, new MyResponseListener());
                }
            } catch (Exception e) {
                // Any failure while reading or scaling the image is logged and reported, and
                // nothing is uploaded.
                Log.e(TAG, "pick picture" + e);
                Toast.makeText(App.getContext(), "读取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the six profile fields under the keys showInfo reads, so calling showInfo after it
     * redraws from the server copy.
     */
    private void saveInfo(LoginInfoBean.DataBean info) {
        SharePreferenceUtil.saveString(App.getContext(), Constants.REALNAME, info.getRealname());
        SharePreferenceUtil.saveString(App.getContext(), Constants.DEPARTNAME, info.getDepartname());
        SharePreferenceUtil.saveString(App.getContext(), Constants.POSTNAME, info.getPostname());
        SharePreferenceUtil.saveString(App.getContext(), Constants.MOBILE, info.getMobile());
        SharePreferenceUtil.saveString(App.getContext(), Constants.MAILBOX, info.getMailbox());
        SharePreferenceUtil.saveString(App.getContext(), Constants.HEADERICON, info.getAvatar_file());
    }

    /**
     * what 0 个人信息, 13 上传头像, 27 验证码, 28 换绑手机。
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Only the avatar upload shows the spinner; the other requests run without one.
            if (what == HttpConnection.UPLOADPICTURE) {
                mProgressDialog.setMessage("正在上传头像，请稍候...");
                mProgressDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // An empty body is dropped silently.
            if (data == null) {
                return;
            }
            // Session timeout is checked before success, so an expired session always leads to
            // relogin and never to the error toast.
            if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            Log.e(TAG, "data" + data);
            // Any reply without "success" is parsed as an error object and its message is shown;
            // this applies to every what code.
            if (!data.contains("success")) {
                LoginError error = new Gson().fromJson(data, LoginError.class);
                Toast.makeText(App.getContext(), "" + error.getErrmsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (what == HttpConnection.GETINFOR) {
                LoginInfoBean infoBean = new Gson().fromJson(data, LoginInfoBean.class);
                // A success reply without data leaves the stored and shown profile unchanged.
                if (infoBean.getData() != null) {
                    saveInfo(infoBean.getData());
                    showInfo();
                }
            } else if (what == HttpConnection.UPLOADPICTURE) {
                Toast.makeText(App.getContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
                // The new picture's path comes with the refreshed information.
                HttpConnection.getInformation(new MyResponseListener());
            } else if (what == HttpConnection.SENDPHONE) {
                Toast.makeText(App.getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
            } else if (what == HttpConnection.CHANGEPHONE) {
                // The number comes from the tag set on submit; only now is it saved and shown.
                SharePreferenceUtil.saveString(App.getContext(), Constants.MOBILE, "" + mPhone.getTag());
                mPhone.setText("" + mPhone.getTag());
                Toast.makeText(App.getContext(), "手机号码更换成功", Toast.LENGTH_SHORT).show();
                if (mPhoneDialog != null) {
                    mPhoneDialog.dismiss();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // One message covers transport failures for all four request types.
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            // Pairs with the show in onStart, so the spinner closes whether the upload succeeded
            // or failed.
            if (what == HttpConnection.UPLOADPICTURE) {
                mProgressDialog.dismiss();
            }
        }
    }
}
