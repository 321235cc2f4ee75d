/*
 * Checks that the ViewIds and app.ids.ColorIds constants hold the same values as the generated R
 * ids, and that those values resolve to the expected resource entry names.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void resourceIdsAreViewIdsValues() {
        assertEquals(ViewIds.zoom, R.id.zoom);
        assertEquals(ViewIds.ALT, R.id.ALT);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("zoom", res.getResourceEntryName(ViewIds.zoom));
        assertEquals("mq_white", res.getResourceEntryName(app.ids.ColorIds.mq_white));
    }
}
