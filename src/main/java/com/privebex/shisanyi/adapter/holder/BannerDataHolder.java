/*
 * Supplies banner pages that show a BannerImageData's URL in a Fresco SimpleDraweeView. createView
 * inflates the page and stores its image view in a field, and onBind reuses that field, so
 * createView must run before onBind.
 */
package com.privebex.shisanyi.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.banner.holder.BannerViewHolder;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.data.BannerImageData;

public class BannerDataHolder implements BannerViewHolder<BannerImageData> {

    /**
     * Set by createView and null until then.
     */
    private SimpleDraweeView coverView;

    @Override
    public void onBind(Context context, int position, BannerImageData data) {
        coverView.setImageURI(data.getUrl());
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_index, null, false);
        coverView = view.findViewById(R.id.iv_content);
        return view;
    }
}
