/*
 * Process-wide manager that hands out the shared helper's writable database.
 */
package com.jalvizo.fuwumofang.database;

import android.database.sqlite.SQLiteDatabase;

import com.jalvizo.fuwumofang.global.App;

/**
 * @ Descripton: 数据库管理类
 */
public class DbManager {
    private SQLiteDatabase db;
    private MySQLiteOpenHelper mySQLiteOpenHelper;//helper是数据库的通道
    private static DbManager manager;

    private DbManager() {
        mySQLiteOpenHelper = MySQLiteOpenHelper.getInstance(App.getContext());
    }

    /**
     * Builds the single instance on first call and returns it afterwards; its constructor reads
     * App.getContext, so the first call must come after App.onCreate.
     */
    public static DbManager newInstances() {
        if (manager == null) {
            manager = new DbManager();
        }
        return manager;
    }

    public SQLiteDatabase getDataBase() {
        // Each call asks the helper again and overwrites the db field with the result.
        db = mySQLiteOpenHelper.getWritableDatabase();
        return db;
    }

}
