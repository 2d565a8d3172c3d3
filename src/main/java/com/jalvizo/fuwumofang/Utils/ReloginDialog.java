package com.jalvizo.fuwumofang.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.activity.LoginActivity;
import com.jalvizo.fuwumofang.global.App;

/**
 * 登录超时提示，CommonUtil.relogin 打开。确定后清掉所有界面回到登录页。
 */
public class ReloginDialog extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relogin_dialog);
        setFinishOnTouchOutside(false);
        ((Button) findViewById(R.id.relogin_btn_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared here because the login screen does not clear it, so the next time-out
                // opens this dialog again.
                App.setIsSessionTimeout(false);
                Intent intent = new Intent(App.getContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close it: the session is gone until the user logs in again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
