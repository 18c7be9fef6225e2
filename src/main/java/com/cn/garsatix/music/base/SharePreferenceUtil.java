/*
 * Wraps the app's default SharedPreferences behind one shared instance, storing booleans, ints and
 * longs under keys chosen by the caller.
 */
package com.cn.garsatix.music.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 保存数据
 * 
 */
public class SharePreferenceUtil {
    
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * 单例模式
     */
    public static SharePreferenceUtil sharePreferenceUtil = null;

    private SharePreferenceUtil(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first context passed is kept for the life of the process; later calls return the same
     * object.
     */
    public static SharePreferenceUtil getInstance(Context context) {
        if (sharePreferenceUtil == null) {
            sharePreferenceUtil = new SharePreferenceUtil(context);
        }
        return sharePreferenceUtil;

    }

    public void saveValue(String action, boolean value) {
        // commit writes synchronously on the calling thread.
        sharedPreferences.edit().putBoolean(action, value).commit();
    }
    public void saveValue(String action, int value) {
        sharedPreferences.edit().putInt(action, value).commit();
    }
    public boolean getValue(String action) {
        return sharedPreferences.getBoolean(action, false);
    }
    public int getIntValue(String action) {
        // Keys that are not set read as 100.
        return sharedPreferences.getInt(action, 100);
    }

    public void saveCurrTime(String action, long time) {
        sharedPreferences.edit().putLong(action, time).commit();
    }
    /**
     * Keys that are not set read as the current time, while getIndexTime reads a long key with 0
     * as its default.
     */
    public long getCurrTime(String action) {
        return sharedPreferences.getLong(action, System.currentTimeMillis());
    }
    public long getIndexTime(String action) {
        return sharedPreferences.getLong(action, 0);
    }

}
