/*
 * Asks for the runtime permissions passed to startActivityForResult and finishes with
 * PERMISSIONS_GRANTED or PERMISSIONS_DENIED as the result code. onCreate reads the permissions
 * from the intent extra. onResume checks them once with PermissionsChecker and either finishes at
 * once when none is missing or opens the system request. onRequestPermissionsResult then reduces
 * the grant results to one code.
 */
package com.jalvizo.fuwumofang.View.ui.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;

/**
 * 申请启动时传入的权限，全部授予返回 PERMISSIONS_GRANTED，否则返回 PERMISSIONS_DENIED。
 */
public class PermissionsActivity extends BaseActivity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int PERMISSION_REQUEST_CODE = 0;
    private String[] mPermissions;
    private boolean isRequireCheck;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The varargs arrive as a String[], which onCreate reads back with getStringArrayExtra.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions_activity);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ((TextView) findViewById(R.id.permissions_tv_tip)).setText("正在申请权限...");
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked once; onResume runs again after the system dialog closes.
        if (isRequireCheck) {
            isRequireCheck = false;
            if (new PermissionsChecker(this).lacksPermissions(mPermissions)) {
                ActivityCompat.requestPermissions(this, mPermissions, PERMISSION_REQUEST_CODE);
            } else {
                finishWith(PERMISSIONS_GRANTED);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only for a non-empty result, so a request that returns no results counts as
        // denied; any entry not granted then turns it false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        finishWith(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    /**
     * setResult comes before finish so the code is the one handed back to the caller.
     */
    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
