/*
 * Defines the app's SQLite database, stored in the file FuWuMoFangDB.db at version 1, and hands
 * out one shared helper for it. The first getWritableDatabase call on a device without that file
 * runs onCreate, which builds the userList, searchHisList and CalendarTemplate tables from the
 * names in TableConfig.
 */
package com.jalvizo.fuwumofang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 1; //版本号

    private static MySQLiteOpenHelper helper;

    public MySQLiteOpenHelper(Context context,  String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context,name,factory,version);
    }

    public MySQLiteOpenHelper(Context context,  String name ){
        this(context,name,null,DB_VERSION) ;
    }

    /**
     * Synchronized so concurrent first calls still build one helper; the context is used only on
     * that first call and ignored afterwards.
     */
    public static synchronized MySQLiteOpenHelper getInstance(Context context){
        if(helper == null){
            helper = new MySQLiteOpenHelper(context,"FuWuMoFangDB.db") ;
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so inserting a second row with the same uid fails with a
        // constraint error.
        String sql1 = "CREATE TABLE " + TableConfig.TABLE_CUSTOMER + "(" +
                "uid VARCHAR PRIMARY KEY," +
                "realname VARCHAR," +
                "posname VARCHAR," +
                "isfocus INT," +
                "mobile VARCHAR," +
                "landline VARCHAR," +
                "email VARCHAR," +
                "deptname VARCHAR," +
                "avatar_file VARCHAR" +
                ")";

        // 执行建表语句
        db.execSQL(sql1);

        // In SQLite an INTEGER PRIMARY KEY aliases the rowid, so an insert that leaves id out gets
        // the next number automatically.
        String sql2 =   "CREATE TABLE " + TableConfig.TABLE_HIS + "("+
                "id INTEGER PRIMARY KEY, " +
                "keyword VARCHAR " +
                ")";
        // 执行建表语句
        db.execSQL(sql2);

        String sql3 =   "CREATE TABLE " + TableConfig.TABLE_TEAM_CALENDAR_TEMPLATE + "(" +
                "id INTEGER PRIMARY KEY, " +
                "name VARCHAR, " +
                "select_depts VARCHAR, " +
                "select_usr VARCHAR " +
                ")";
        // 执行建表语句
        db.execSQL(sql3);
    }

    /**
     * Runs when DB_VERSION rises above the stored version; with an empty body, existing databases
     * keep their old tables, so any schema change needs its steps here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本改变后执行的方法，一般进行删除旧版本该变而新版本没有的表，添加新表等操作
    }
}
