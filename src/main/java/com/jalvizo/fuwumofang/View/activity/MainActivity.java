/*
 * Hosts the app's main screen: a bottom radio bar and a left sliding menu that both swap tab
 * fragments into one container, plus a one-time update check. onCreate reads an optional push
 * payload and start tab from the launching intent, builds the sliding menu and tab icons, shows
 * the first tab, then wires the radio bar listener. The update path runs from checkVersion through
 * changeVersion and the permission results to getNewVersion, which downloads the package, verifies
 * its signature against the installed app and hands it to the system installer. A receiver
 * registered in onResume finishes the activity when an exit broadcast arrives.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.View.fragment.bvd.Bvd;
import com.jalvizo.fuwumofang.View.fragment.main.remind.JPushDataBean;
import com.jalvizo.fuwumofang.View.fragment.manage.Manage;
import com.jalvizo.fuwumofang.View.fragment.my.MyFragment;
import com.jalvizo.fuwumofang.View.fragment.workbench.WorkbenchNew;
import com.jalvizo.fuwumofang.View.ui.permission.PermissionsActivity;
import com.jalvizo.fuwumofang.View.ui.permission.PermissionsChecker;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.util.Arrays;

/**
 * Extends the sliding-menu library's fragment activity so getSlidingMenu and setBehindContentView
 * are available to init and initView.
 */
public class MainActivity extends SlidingFragmentActivity {
    private RadioGroup mBottomBar;  // 底部单选组
    private View mLeftMenu;         // 侧滑
    private SlidingMenu mSlidingMenu;

    private RadioButton mRadioButton_1; // 底部单选按钮1
    private RadioButton mRadioButton_2; // 底部单选按钮2
    private RadioButton mRadioButton_3; // 底部单选按钮3
    private RadioButton mRadioButton_4; // 底部单选按钮4
    private RadioButton mRadioButton_5; // 底部单选按钮5

    /**
     * Extra key and its expected value; the exit receiver finishes this activity only when the
     * broadcast carries this string under this same key.
     */
    protected static final String EXIT = "exit_application";
    /**
     * Broadcast action that the exit receiver is registered for in onResume.
     */
    protected static final String EXIT_ACTION = "com.jalvizo.fuwumofang.utils.BaseAvtivity";
    private static final String TAG = "MainActivity====";
    /**
     * Self reference assigned in onCreate before addActivity, which passes it to App.
     */
    private MainActivity oContext;

    private App application;

    private BroadcastToExit broadcastToExit;
    /**
     * Horizontal download progress dialog built in initView and driven by the download listener in
     * getNewVersion.
     */
    private ProgressDialog dialog;
    /**
     * Maximum of the progress bar; the listener treats a progress of 100 as a finished download.
     */
    private static final int PROGRESS_MAX = 100;

    /**
     * Start mode from the launching intent's "tag" extra: 1 or 2 carry a push payload, and 2 also
     * opens the statistics tab; 0 when the extra is absent.
     */
    private int mTag;
    /**
     * Push payload handed once to the first tab fragment that takes it, then cleared in
     * switchPager.
     */
    private JPushDataBean mJPushDataBean;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils utils = new StatusBarAndNavigationBarUtils(this);
        utils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        mTag = intent.getIntExtra("tag", 0);
        // Only tags 1 and 2 read the serialized payload; other starts leave it null.
        if (mTag == 1 || mTag == 2) {
            mJPushDataBean = (JPushDataBean) this.getIntent().getSerializableExtra("JPushDataBean");
        }

        Log.e(TAG, ScreenUtils.getScreenHeight(App.getContext()) + "::::" + ScreenUtils.getTotalHeight(App.getContext()));
        // Must be set before addActivity, which registers this reference with App.
        oContext = MainActivity.this;
        application = (App) getApplication();
        addActivity();
        // init sets the behind view and sliding behaviour before initView reads the menu and
        // creates the progress dialog that the update path later uses.
        init();
        // 给底部的几个RadioButton的图片重新设置大小
        initView();

        // This first switch runs before changePager installs the radio listener, so the setChecked
        // inside switchPager does not call switchPager a second time here.
        if (mTag == 2) {    //我的统计
            switchPager(R.id.statistic_rb);
        } else {//待办与已办
            switchPager(R.id.transaction_rb);
        }

        changePager();
        newVersion();
    }

    /**
     * 是否升级
     */
    private void newVersion() {
        // The flag defaults to true, so the first run checks; it is then stored false, and later
        // onCreate calls skip the check unless something stores it true again.
        boolean aBoolean = SharePreferenceUtil.getBoolean(App.getContext(), "ischeckversion", true);
        if (aBoolean) {
            checkVersion();
            SharePreferenceUtil.saveBoolean(App.getContext(), "ischeckversion", false);
        }
    }

    /**
     * 版本升级监测
     */
    private void checkVersion() {
        String versionName = SharePreferenceUtil.getString(App.getContext(), "versionName", "");
        // A stored code of -1, the default when none is saved, selects the name-based comparison
        // below; any other value selects the integer comparison.
        int versionCode = SharePreferenceUtil.getInt(App.getContext(), "versioncode", -1);
        Log.e(TAG, "versionName:" + versionName);
        // Name path: the stored name and the installed version string are parsed as floats, e.g.
        // server "2.1" against installed "2.0" gives 2.0 < 2.1 and shows the prompt; a name of
        // "-1" skips it.
        if (versionCode == -1 && versionName != null) {
            try {
                if (!versionName.equals("-1")) {
                    // A name that is not a number throws here and the catch below drops it, so no
                    // prompt appears.
                    float serverCode = Float.parseFloat(versionName);
                    String appVersionString = StringUtil.getVersion(App.getContext());
                    float currentVersion = Float.parseFloat(appVersionString);
                    if (currentVersion < serverCode) {
                        Toast.makeText(App.getContext(), "发现新版本" + serverCode + ",请及时更新！", Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                this);
                        alertDialog.setMessage("发现新版本" + serverCode + "，是否进行更新");
                        // Agreeing goes through changeVersion, which checks storage permissions
                        // before downloading.
                        alertDialog.setPositiveButton("更新",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        changeVersion();
                                    }
                                });
                        alertDialog.setNegativeButton("暂不更新",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                }

            } catch (Exception ignored) {

            }
        }

        // Code path: compares the installed integer version code with the stored one, e.g.
        // installed 5 and stored 6 shows the prompt; an equal or higher installed code shows
        // nothing.
        if (versionCode != -1) {
            try {
                int versionCode1 = StringUtil.getVersionCode(App.getContext());
                if (versionCode1 < versionCode) {
                    Toast.makeText(App.getContext(), "发现新版本" + versionName + ",请及时更新！", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("发现新版本" + versionName + "，是否进行更新");
                    dialog.setPositiveButton("更新",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    changeVersion();
                                }
                            });
                    dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 检查权限
     */
    private void changeVersion() {
        // 缺少权限时, 进入权限配置页面
        PermissionsChecker permissionsChecker = new PermissionsChecker(MainActivity.this);
        // Both storage permissions are required; if either is missing the permissions screen opens
        // with request code 0, and onActivityResult resumes the download when it returns.
        if (permissionsChecker.lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionsActivity.startActivityForResult(MainActivity.this, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            getNewVersion();
        }
    }

    /**
     * 网络获取最新版本
     */
    private void getNewVersion() {
        // The dialog is shown and updated in onProgress on each callback, and the install is
        // started there rather than in onFinish.
        HttpConnection.getNewVersion(new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                // Hides the progress dialog, which onProgress may have shown, before reporting the
                // failure.
                dialog.dismiss();
                Toast.makeText(App.getContext(), "更新包下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                Log.e(TAG, "onStart================");
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                // Max and show are set on every progress callback, so the first callback makes the
                // dialog appear.
                dialog.setMax(MainActivity.PROGRESS_MAX);
                dialog.show();
                dialog.setProgress(progress);
                // A progress of 100 or more is taken as the end of the download and starts
                // verification and install.
                if (progress >= 100) {
                    dialog.dismiss();

                    // Expects the download at this fixed file name under App's file path.
                    File file = new File(App.getFilePath() + "/fuwumofang.apk");

                    // Installation is only offered when the archive has this app's package name
                    // and identical signatures.
                    if (!isSignedLikeThisApp(file)) {
                        Toast.makeText(App.getContext(), "更新包校验失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= 24) {
                        Intent intentN = new Intent();
                        intentN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentN.setAction(Intent.ACTION_VIEW);
                        Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.jalvizo.fuwumofang.myfileprovider", file);
                        // 授予安装程序临时读取该文件的权限
                        intentN.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The MIME type comes from the provider's answer for the content URI.
                        intentN.setDataAndType(apkUri, getContentResolver().getType(apkUri));
                        startActivity(intentN);
                    } else {
                        // Below API 24 the raw file URI is passed with the explicit APK MIME type.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFinish(int what, String filePath) {

            }

            @Override
            public void onCancel(int what) {

            }
        });
    }

    /**
     * 安装包与当前应用的包名和签名是否一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // GET_SIGNATURES fills the signatures array; getPackageArchiveInfo returns null when the
        // file cannot be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unparsable archive, one without signatures, or one for another package fails at once.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature arrays element by element in order, so both
            // must hold the same signatures in the same order.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the installed package also counts as a mismatch.
            return false;
        }
    }

    /**
     * 添加activity
     */
    public void addActivity() {
        Log.e("App", "addActivity");
        App.addActivity_(oContext);
    }

    /**
     * view，精确控制底部图标大小
     */
    private void initView() {
        // Kept in a field for click and banScroll.
        mSlidingMenu = getSlidingMenu();
        mLeftMenu = View.inflate(App.getContext(), R.layout.leftmenu, null);
        mBottomBar = findViewById(R.id.main_bottomBar);
        mRadioButton_1 = findViewById(R.id.main_rb);
        mRadioButton_2 = findViewById(R.id.transaction_rb);
        mRadioButton_3 = findViewById(R.id.message_rb);
        mRadioButton_4 = findViewById(R.id.statistic_rb);
        mRadioButton_5 = findViewById(R.id.my_rb);

        // Each of the five buttons repeats this: getCompoundDrawables returns left, top, right,
        // bottom, so index 1 is the icon above the label; its bounds are cut to about a third,
        // e.g. bounds 0,0,96,96 become 0,0,34,32.
        Drawable[] drawablesMain = mRadioButton_1.getCompoundDrawables();
        Rect rectMain = drawablesMain[1].getBounds();
        drawablesMain[1].setBounds(rectMain.left, rectMain.top, rectMain.right / 3 + 2, rectMain.bottom / 3);
        // setCompoundDrawables draws with the bounds as set rather than intrinsic sizes, which is
        // what makes the shrink take effect.
        mRadioButton_1.setCompoundDrawables(drawablesMain[0], drawablesMain[1], drawablesMain[2], drawablesMain[3]);

        Drawable[] drawablesMessage = mRadioButton_2.getCompoundDrawables();
        Rect rectMessage = drawablesMessage[1].getBounds();
        drawablesMessage[1].setBounds(rectMessage.left, rectMessage.top, rectMessage.right / 3 + 2, rectMessage.bottom / 3);
        mRadioButton_2.setCompoundDrawables(drawablesMessage[0], drawablesMessage[1], drawablesMessage[2], drawablesMessage[3]);

        Drawable[] drawablesBsm = mRadioButton_3.getCompoundDrawables();
        Rect rectBsm = drawablesBsm[1].getBounds();
        drawablesBsm[1].setBounds(rectBsm.left, rectBsm.top, rectBsm.right / 3 + 2, rectBsm.bottom / 3);
        mRadioButton_3.setCompoundDrawables(drawablesBsm[0], drawablesBsm[1], drawablesBsm[2], drawablesBsm[3]);

        Drawable[] drawablesMonitor = mRadioButton_4.getCompoundDrawables();
        Rect rectMonitor = drawablesMonitor[1].getBounds();
        drawablesMonitor[1].setBounds(rectMonitor.left, rectMonitor.top, rectMonitor.right / 3 + 2, rectMonitor.bottom / 3);
        mRadioButton_4.setCompoundDrawables(drawablesMonitor[0], drawablesMonitor[1], drawablesMonitor[2], drawablesMonitor[3]);

        Drawable[] drawablesSettings = mRadioButton_5.getCompoundDrawables();
        Rect rectSettings = drawablesSettings[1].getBounds();
        drawablesSettings[1].setBounds(rectSettings.left, rectSettings.top, rectSettings.right / 3 + 2, rectSettings.bottom / 3);
        mRadioButton_5.setCompoundDrawables(drawablesSettings[0], drawablesSettings[1], drawablesSettings[2], drawablesSettings[3]);

        // Created here because the download listener callbacks use this field directly.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setMessage("正在加载更新包，请稍等");
    }

    /**
     * view监听，用于菜单切换
     *
     * @param v 图标菜单位置
     */
    public void click(View v) {
        // Maps each left menu item to the matching bottom tab id; ids not listed switch nothing
        // but still close the menu.
        switch (v.getId()) {
            case R.id.left_1:
                Log.e(TAG, "left_1");
                switchPager(R.id.main_rb);
                break;
            case R.id.left_2:
                Log.e(TAG, "left_2");
                switchPager(R.id.transaction_rb);
                break;
            case R.id.left_3:
                Log.e(TAG, "left_1");
                switchPager(R.id.message_rb);
                break;
            case R.id.left_4:
                Log.e(TAG, "left_1");
                switchPager(R.id.statistic_rb);
                break;
            case R.id.left_5:
                Log.e(TAG, "left_1");
                switchPager(R.id.my_rb);
                break;
        }
        // Closes the menu so the chosen tab is visible.
        mSlidingMenu.showContent();
    }

    public void changePager() {// 底部单选组监听器
        // Any change in the bottom bar, by touch or by setChecked from switchPager, ends up here.
        mBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchPager(checkedId);
            }
        });
    }

    /**
     * Builds a new fragment for the tab id, marks its radio button and replaces the container
     * content; the home id only checks its button and leaves the current fragment in place.
     */
    public void switchPager(int checkedId) {
        Fragment fragment = null;
        String tag = null;

        switch (checkedId) {
            case R.id.main_rb:      // 主页
                mRadioButton_1.setChecked(true);
                break;
            case R.id.transaction_rb://待办与已办
                fragment = new WorkbenchNew();
                // Only the first workbench or statistics fragment built after launch receives the
                // push payload, because the field is cleared once it is bundled.
                if (mJPushDataBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mJPushDataBean", mJPushDataBean);
                    fragment.setArguments(bundle);
                    mJPushDataBean = null;
                }
                mRadioButton_2.setChecked(true);
                break;
            case R.id.message_rb:   // 消息
                fragment = new Bvd();
                mRadioButton_3.setChecked(true);
                break;
            case R.id.statistic_rb: // 我的统计
                fragment = new Manage();
                if (mJPushDataBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mJPushDataBean", mJPushDataBean);
                    fragment.setArguments(bundle);
                    mJPushDataBean = null;
                }
                mRadioButton_4.setChecked(true);
                break;
            case R.id.my_rb:        // 我
                fragment = new MyFragment();
                mRadioButton_5.setChecked(true);
                break;

        }

        // The home tab and unknown ids produce no fragment, so nothing is replaced.
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // 嵌入fragment
        fragmentManager.beginTransaction().replace(R.id.main_vp_content, fragment, tag).commit();
    }

    /**
     * 配置侧滑
     */
    private void init() {
        // The left menu layout becomes the view behind the main content.
        setBehindContentView(R.layout.leftmenu);

        // 获取侧滑菜单
        final SlidingMenu slidingMenu = getSlidingMenu();
        // 设置侧滑属性
        slidingMenu.setMode(SlidingMenu.LEFT);  // 从左侧显示出来。左右都有是SlidingMenu.LEFT_RIGHT。
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);    // 主界面上不能滑出菜单
        // For a 1080-pixel-wide screen the offset is (int) 324.0 = 324 pixels.
        slidingMenu.setBehindOffset((int) (App.getScreenWidth() * 0.3));// 菜单打开时主界面露出屏幕宽度的30%

        //设置slidingmenu滑动时的渐变程度
        slidingMenu.setFadeDegree(0.35f);
    }

    /**
     * 设置侧滑菜单在主界面上的触摸模式
     *
     * @param isBanScroll
     */
    public void banScroll(boolean isBanScroll) {
        if (isBanScroll) {
            mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        } else {
            mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当点击的是返回键的时候
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key asks App to remove all activities it tracks; returning true marks every
            // key event as handled by this method.
            App.removeALLActivity_();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the permissions screen started in changeVersion; any result
        // other than PERMISSIONS_DENIED starts the download.
        switch (requestCode) {
            case 0:
                if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                    Toast.makeText(App.getContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
                } else {
                    getNewVersion();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array passes this check, since hasAllPermissionsGranted fails only on a
        // denied entry.
        if (hasAllPermissionsGranted(grantResults)) {
            getNewVersion();
        } else {
            Toast.makeText(App.getContext(), "未能获取相关权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false at the first PERMISSION_DENIED and true otherwise, including for an empty
     * array.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只注册一次，避免每次回到前台都多注册一个接收器
        if (broadcastToExit == null) {
            // The null check keeps a single registration across resumes; this same receiver is
            // unregistered in onDestroy.
            broadcastToExit = new BroadcastToExit();
            IntentFilter filter = new IntentFilter(EXIT_ACTION);
            registerReceiver(broadcastToExit, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onResume, then drops this activity from App's list.
        unregisterReceiver(broadcastToExit);
        App.removeActivity_(this);
    }

    /**
     * 监听退出广播
     */
    public class BroadcastToExit extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Finishes only when the extra under EXIT equals EXIT; broadcasts without it are
            // ignored.
            if (EXIT.equals(intent.getStringExtra(EXIT))) {
                MainActivity.this.finish();
            }
        }
    }

}
