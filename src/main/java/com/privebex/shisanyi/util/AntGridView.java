/*
 * During measurement, the grid's height constraint is replaced with a huge AT_MOST bound, so it
 * sizes itself to every row instead of scrolling.
 */
package com.privebex.shisanyi.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**高度展开以显示全部条目，可嵌套在ListView中显示**/
public class AntGridView extends GridView
{
    public AntGridView(Context context)
    {
        super(context);
    }

    public AntGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AntGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MAX_VALUE >> 2 fits within the 30 size bits of a MeasureSpec; a larger value would spill
        // into the two mode bits.
        int yspec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);//MeasureSpec.AT_MOST最大尺寸，View可以设置任意大小，但此大小不能超过父布局设置的值

        // The parent's height spec is discarded; only the width spec is honoured.
        super.onMeasure(widthMeasureSpec, yspec);
    }
}
