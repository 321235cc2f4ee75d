// Stand-in for the com.ms Banner's com.ms.banner.holder.BannerViewHolder (no registry serves the
// library): builds a page's view, then binds the page's data to it.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
