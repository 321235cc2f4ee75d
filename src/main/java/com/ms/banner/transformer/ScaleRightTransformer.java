/*
 * Page transformer that narrows each ViewPager page's width by 0.08 for every pager width its
 * centre lies from the pager's centre, leaving the height alone.
 */
package com.ms.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleRightTransformer implements ViewPager.PageTransformer{
    private final static float SCALE_X = 0.08f;
    private ViewPager viewPager;

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null)
            viewPager = (ViewPager) view.getParent();

        // 横向缩放比例随页面中心与 ViewPager 中心的距离减小
        float scale = 1 - Math.abs(SCALE_X * (view.getLeft() - viewPager.getScrollX() + view.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth() / 2) / viewPager.getMeasuredWidth());

        // Offsets of 12.5 pager widths or more give a scale of zero or less, and those values are
        // skipped.
        if (scale > 0) {
            view.setScaleX(scale);
        }
    }
}
