/*
 * Reads and writes string settings in one app-private SharedPreferences file named
 * "Config_Shisanyi", opened the first time any accessor method needs it and then kept in a static
 * field. The static getString and putString methods forward to one shared accessor object, which
 * also offers clearToken to remove the "token" entry. Every write uses commit, so it finishes
 * before the call returns.
 */
package com.privebex.shisanyi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privebex.shisanyi.ShiSanYiApp;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * 简介: 使用SharedPreferences做的配置文件辅助类
 */
@Metadata
public final class ConfigPrefs {

    /**
     * Preferences handle shared by every accessor call; it stays null until the first getInstance
     * call opens the file.
     */
    private static SharedPreferences prefs;

    public static final ConfigPrefsAccessor companion = new ConfigPrefsAccessor(null);
    /**
     * Both names point to the same accessor instance.
     */
    public static final ConfigPrefsAccessor Companion = companion;

    public static String getString(String strKey) {
        return companion.getString(strKey);
    }

    public static void putString(String strKey, String strValue) {
        companion.putString(strKey, strValue);
    }

    public static final class ConfigPrefsAccessor {

        public ConfigPrefsAccessor(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }


        public String getString(String strKey) {
            Intrinsics.checkParameterIsNotNull(strKey, "strKey");
            SharedPreferences instance = getInstance();
            if (instance == null) Intrinsics.throwNpe();
            // A key that was never stored comes back as an empty string rather than null.
            return instance.getString(strKey,"");
        }

        private ConfigPrefsAccessor() {}

        /**
         * Opens the file through the application object from ShiSanYiApp on first use and returns
         * the cached handle after that.
         */
        private SharedPreferences getInstance() {
            if (prefs == null) {
                prefs = ShiSanYiApp.Companion.getInstance().getSharedPreferences("Config_Shisanyi", Context.MODE_PRIVATE);
            }
            return prefs;
        }

        public void putString(String strKey, String strValue) {
            Intrinsics.checkParameterIsNotNull(strKey, "strKey");
            Intrinsics.checkParameterIsNotNull(strValue, "strValue");
            SharedPreferences instance = getInstance();
            if (instance == null) Intrinsics.throwNpe();
            SharedPreferences.Editor editor = instance.edit();
            editor.putString(strKey, strValue);
            // commit writes synchronously, so a getString call made right after this one sees the
            // new value.
            editor.commit();
        }

        public void clearToken() {
            SharedPreferences instance = getInstance();
            if (instance == null) Intrinsics.throwNpe();
            SharedPreferences.Editor editor = instance.edit();
            // Only the "token" entry is removed; every other stored setting stays.
            editor.remove("token");
            editor.commit();
        }

    }

}
