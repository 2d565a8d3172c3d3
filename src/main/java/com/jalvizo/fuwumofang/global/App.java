/*
 * Starts the process-wide services when the app launches and keeps them in static fields: NoHttp
 * networking, the image loader with AuthImageDownloader, screen sizes, JPush push and the
 * DbManager. Other code reaches the context, screen sizes and database manager through static
 * members, which hold real values only after onCreate has run. A static list tracks live
 * activities so that removeALLActivity_ can finish them all at once. A static session-timeout flag
 * is shared through its getter and setter.
 */
package com.jalvizo.fuwumofang.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
import com.jalvizo.fuwumofang.database.DbManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.util.ArrayList;

/**
 * @ Descripton: Activity的管理器，统一管理所有Activity，避免重复销毁Activity
 */
public class App extends Application {
    private static final String TAG = "App";
    /**
     * Set in onCreate; getContext and getMyPackgeName throw NullPointerException if called before
     * that.
     */
    private static App application;

    /**
     * Screen height and width stay 0 until onCreate fills them in.
     */
    private static int screenHeight;
    private static int screenWidth;
    public static int mStatusBarHeight; //状态栏高度
    
    /**
     * Null until onCreate, so the three activity-list methods throw NullPointerException if used
     * earlier.
     */
    private static ArrayList<Activity> oList = null;
    public static DbManager mDbManager;

    private static boolean isSessionTimeout = false;

    @Override
    public void onCreate() {
        super.onCreate();
        oList = new ArrayList<Activity>();
        // Must be set before the image loader setup and DbManager below, since both reach
        // App.getContext.
        application = this;
        //网络请求框架初始化
        NoHttp.initialize(application, new NoHttp.Config().setConnectTimeout(5 * 1000).setReadTimeout(10 * 1000));

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getContext());
        AuthImageDownloader imageDownloader = new AuthImageDownloader(getContext());
        config.imageDownloader(imageDownloader);
        ImageLoaderConfiguration imageLoaderConfiguration = config.build();

        // The loader is initialized once here, before any screen can ask ImageLoader to display an
        // image.
        ImageLoader.getInstance().init(imageLoaderConfiguration);

        //获取设备宽高
        screenHeight = ScreenUtils.getScreenHeight(application);
        screenWidth = ScreenUtils.getScreenWidth(application);

        //获取状态栏高度
        mStatusBarHeight = ScreenUtils.getStatusBarHeight();

        // 初始化 JPush
        //调试时将其设置为 true
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Only builds the helper; the database file is opened, or created if absent, on the first
        // getDataBase call.
        mDbManager = DbManager.newInstances();

    }

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because attachBaseContext runs before onCreate, so classes in secondary
        // dex files can load by the time onCreate needs them.
        MultiDex.install(this);
    }

    /**
     * "每次创建时检查集合中是否包含，
     * 防止重复添加"
     *
     * @param activity 传递activity
     */
    public static void addActivity_(Activity activity) {
        Log.e("App", "addActivity_" + activity);
        // contains compares with equals, so adding the same activity twice keeps a single entry.
        if (!oList.contains(activity)) {
            oList.add(activity);
        }
    }

    /**
     * """销毁单个Activity"""
     *
     * @param activity 传递activity
     */
    public static void removeActivity_(Activity activity) {
        // Removing an activity that is not in the list leaves the list unchanged.
        if (oList.contains(activity)) {
            oList.remove(activity);
        }
    }

    /**
     * "遍历所有Activity并finish"
     */
    public static void removeALLActivity_() {

        // Only calls finish; entries stay in the list until removeActivity_ takes them out.
        for (Activity activity : oList) {
            Log.e("App", "activity===" + activity);
            activity.finish();
        }
    }

    /**
     * 获取包名
     *
     * @return packname
     */
    public static String getMyPackgeName() {
        return application.getPackageName();
    }

    /**
     * 获取下载包的位置
     *
     * @return path
     */
    public static String getFilePath() {
        File root = Environment.getExternalStorageDirectory();
        // Builds the path under the external storage root and does not create the directory.
        String path = root.getAbsolutePath() + "/apkdir";
        return path;
    }

    /**
     * return isSessionTimeout
     */
    public static boolean isIsSessionTimeout() {
        return isSessionTimeout;
    }

    /**
     * set SessionTimeout
     *
     * @param SessionTimeoutStatus
     */
    public static void setIsSessionTimeout(boolean SessionTimeoutStatus) {
        App.isSessionTimeout = SessionTimeoutStatus;
    }
}
