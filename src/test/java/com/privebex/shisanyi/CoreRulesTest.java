package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: the stored session token, and the server's error message. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void tokenIsStoredReadUnderEveryNameAndClearRemovesOnlyIt() {
        ConfigPrefs.putString("token", "APP_TOKEN=t1");
        ConfigPrefs.putString("phone", "13800000000");
        assertEquals("APP_TOKEN=t1", ConfigPrefs.Companion.getString2("token"));
        assertEquals("APP_TOKEN=t1", ConfigPrefs.companion.getString3("token"));
        assertEquals("APP_TOKEN=t1", ConfigPrefs.Companion.getValue("token"));

        ConfigPrefs.Companion.clear();
        assertEquals("", ConfigPrefs.getString2("token"));
        assertEquals("13800000000", ConfigPrefs.getString("phone"));
    }

    @Test
    public void messageDataCarriesTheServersCodeAndMessage() {
        BaseData<Object> answer = new Gson().fromJson("{\"code\":5,\"msg\":\"请先登录\",\"data\":null}",
                new TypeToken<BaseData<Object>>() {}.getType());
        PushPayload message = answer.getMessageData();
        assertEquals(5, message.getType());
        assertEquals("请先登录", message.getContent());
    }
}
