package com.privebex.shisanyi;

import static org.junit.Assert.assertTrue;

import com.privebex.shisanyi.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSessionSmokeTest {
    @Test
    public void loginKeepsTheToken() {
        ServerSession session = ServerSession.start();
        try {
            session.login("13800000009");
            assertTrue(ConfigPrefs.getString("token").startsWith("APP_TOKEN="));
        } finally {
            session.stop();
        }
    }
}
