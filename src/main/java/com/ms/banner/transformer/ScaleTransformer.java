/*
 * Page transformer that shrinks ViewPager pages vertically according to page position and
 * horizontally by 0.05 per pager width of centre offset.
 */
package com.ms.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer{
    private final static float SCALE_Y = 0.8f;
    private final static float SCALE_X = 0.05f;
    private ViewPager viewPager;

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null)
            viewPager = (ViewPager) view.getParent();

        // 纵向按 position 缩放，横向按页面中心与 ViewPager 中心的距离缩放
        float sy = 1 + ((position < 0) ? (1 - SCALE_Y) : (SCALE_Y - 1 )) * position;
        float scale = 1 - Math.abs(SCALE_X * (view.getLeft() - viewPager.getScrollX() + view.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth() / 2) / viewPager.getMeasuredWidth());

        // sy equals 1 − 0.2·|position|, e.g. 0.8 at ±1 and 0.6 at ±2. Both scales are applied only
        // when the horizontal one is positive.
        if (scale > 0) {
            view.setScaleX(scale);
            view.setScaleY(sy);
        }
    }
}
