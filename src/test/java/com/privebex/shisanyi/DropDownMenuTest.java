package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privebex.shisanyi.util.DropDownMenu;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropDownMenuTest {

    /** A tab opens its own panel only; the same tab, the mask or closeMenu close it again. */
    @Test
    public void tabOpensItsPanelAndClosesAgain() {
        Context context = RuntimeEnvironment.getApplication();
        DropDownMenu menu = new DropDownMenu(context);
        List<View> panels = Arrays.asList(new TextView(context), new TextView(context));
        View content = new View(context);
        menu.setDropDownMenu(Arrays.asList("类型", "区域"), panels, content);
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        assertEquals("区域", ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        assertEquals(View.GONE, panels.get(0).getVisibility());
        assertEquals(View.VISIBLE, panels.get(1).getVisibility());
        assertEquals(true, shown(menu, panels.get(1)));

        tabs.getChildAt(1).performClick();
        assertEquals(false, shown(menu, panels.get(1)));

        tabs.getChildAt(0).performClick();
        assertEquals(true, shown(menu, panels.get(0)));
        menu.closeMenu();
        assertEquals(false, shown(menu, panels.get(0)));
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    /** visible up to the menu (the menu itself is not attached to a window here) */
    private static boolean shown(View menu, View v) {
        for (View p = v; p != menu; p = (View) p.getParent()) {
            if (p.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }
}
