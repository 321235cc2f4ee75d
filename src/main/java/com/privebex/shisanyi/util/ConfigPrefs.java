package com.privebex.shisanyi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privebex.shisanyi.ShiSanYiApp;

import j.i_2;
import j.y.d.k_2;

/**
 * 简介: 使用SharedPreferences做的配置文件辅助类
 */
@i_2
public final class ConfigPrefs {

    /**
     * This is opened lazily on first access and then shared by every caller.
     */
    private static SharedPreferences prefs;

    public static final ConfigPrefsAccessor companion = new ConfigPrefsAccessor(null);

    public static String getString(String strKey) {
        return companion.getString(strKey);
    }

    public static final class ConfigPrefsAccessor {

        public ConfigPrefsAccessor(j.y.d.g_2 gVar) {
            this();
        }


        public String getString(String str) {
            k_2.b(str, "strKey");
            SharedPreferences instance = getInstance();
            if (instance == null) k_2.a();
            // A missing key yields an empty string rather than null.
            return instance.getString(str,"");
        }

        private ConfigPrefsAccessor() {}

        private SharedPreferences getInstance() {
            if (prefs == null) {
                prefs = ShiSanYiApp.Companion.getInstance().getSharedPreferences("Config_Shisanyi", Context.MODE_PRIVATE);
            }
            return prefs;
        }

        public void putString(String strKey, String strValue) {
            k_2.b(strKey, "strKey");
            k_2.b(strValue, "strValue");
            SharedPreferences instance = getInstance();
            if (instance == null) k_2.a();
            SharedPreferences.Editor editor = instance.edit();
            editor.putString(strKey, strValue);
            // commit writes synchronously on the calling thread, so the value is stored before
            // this method returns.
            editor.commit();
        }

        public void clearToken() {
            SharedPreferences instance = getInstance();
            if (instance == null) k_2.a();
            SharedPreferences.Editor editor = instance.edit();
            // Only the "token" key is removed; all other config entries stay.
            editor.remove("token");
            editor.commit();
        }

    }

}
