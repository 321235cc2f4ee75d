/*
 * Builds a vertical layout: a row of equal-width tab labels above a frame that stacks the content,
 * a dimming mask and the panel holder. setDropDownMenu fills both from parallel lists. switchMenu
 * and closeMenu then only toggle visibility and the tabs' selected state, with currentTab
 * recording which panel is shown.
 */
package com.privebex.shisanyi.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A bar of filter tabs over a content view. A tap on a tab opens its panel over the content (with a
 * dimmed mask); a tap on the same tab or on the mask closes it.
 */
public class DropDownMenu extends LinearLayout {
    /**
     * Holds one label per tab; child i of tabBar pairs with child i of popupContainer.
     */
    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout popupContainer;
    /** index of the open panel, -1 when closed */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask = new View(context);
        // ARGB grey with alpha 0x88, so the content stays visible through it.
        mask.setBackgroundColor(0x88888888);
        mask.setOnClickListener(v -> closeMenu());
        popupContainer = new FrameLayout(context);
    }

    /**
     * popupViews needs at least as many entries as tabTexts, or get(i) throws, and any extras are
     * ignored. Calling again rebuilds everything and leaves the menu closed.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Emptying all three first lets the mask and popupContainer be added again on a repeat
        // call, since a view that still has a parent can't be added elsewhere.
        tabBar.removeAllViews();
        container.removeAllViews();
        popupContainer.removeAllViews();
        // 12 dp in pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.DKGRAY);
            tab.setPadding(0, padding, 0, padding);
            final int index = i;
            tab.setOnClickListener(v -> switchMenu(index));
            // Width 0 with weight 1 splits the bar equally among the tabs.
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The order of addView sets the drawing order: content at the bottom, mask over it, panels
        // on top.
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setVisibility(GONE);
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupContainer.setVisibility(GONE);
        // Wrap-content height at the frame's top, so the open panel hangs just under the tab bar.
        container.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        currentTab = -1;
    }

    private void switchMenu(int index) {
        if (currentTab == index) {
            closeMenu();
            return;
        }
        // Opening tab 2 while tab 0 is open hides panel 0, shows panel 2 and moves the selection,
        // with no close step in between.
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            tabBar.getChildAt(i).setSelected(i == index);
        }
        popupContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        currentTab = index;
    }

    public void closeMenu() {
        // Already closed, so there is nothing to reset.
        if (currentTab == -1) {
            return;
        }
        tabBar.getChildAt(currentTab).setSelected(false);
        popupContainer.getChildAt(currentTab).setVisibility(GONE);
        popupContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
        currentTab = -1;
    }
}
