/*
 * Opens the application's single SQLite database, with its name and version taken from the
 * AbstractApplication instance, and passes table creation and upgrades back to that application.
 * Callers reach it through getHelper, which builds the helper on first use, so getInstance must
 * already return the application by then.
 */
package com.gardevik.androidorm.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gardevik.androidorm.AbstractApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static DatabaseHelper helper;//注意：整个程序中的DatabaseHelper实例应该全局唯一
    private final AbstractApplication appContext;

    private DatabaseHelper(Context context) {
        super(context, getDBName(), null, getVersion());
        appContext = (AbstractApplication) context;
    }

    private static int getVersion() {
        return AbstractApplication.getInstance().getDBVersion();
    }

    private static String getDBName(){
        return AbstractApplication.getInstance().getDBName();
    }

    /**
     * 采用Singleton设计模式，获得helper实例
     *
     * @return DatabaseHelper实例
     */
    public static DatabaseHelper getHelper() {
        if (helper == null) {
            synchronized (DatabaseHelper.class) {
                // Checked again inside the lock so that two threads passing the first test build
                // only one helper.
                if (helper == null)
                    helper = new DatabaseHelper(AbstractApplication.getInstance());
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");
        this.appContext.onDatabaseCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade");
        // Runs the create path first so tables of newly registered providers exist before the
        // application's own upgrade step runs; createTable uses IF NOT EXISTS, so existing tables
        // are left as they are.
        this.onCreate(db);
        this.appContext.onDatabaseUpgrade(db, oldVersion, newVersion);
    }

}
