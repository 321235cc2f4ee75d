/*
 * ViewPager whose touch paging is disabled until setNoScroll(true) is called. After that call,
 * both touch handlers defer to ViewPager again.
 */
package com.privebex.shisanyi.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so a freshly inflated pager ignores swipes.
     */
    private boolean scrollAllowed = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        scrollAllowed = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means the pager never steals the gesture, so touches reach the child
        // pages.
        if (scrollAllowed) return super.onInterceptTouchEvent(event);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the event stops any drag from moving between pages.
        if (scrollAllowed) return super.onTouchEvent(event);

        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Delegates unchanged, so scrolling from code still works while touch scrolling is off.
        super.scrollTo(x, y);
    }
}
