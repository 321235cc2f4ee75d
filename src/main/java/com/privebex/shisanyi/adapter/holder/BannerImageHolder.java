/*
 * Supplies banner pages that load a string source into a plain ImageView with Glide. createView
 * inflates the page and keeps its image view, and onBind loads each position's string into that
 * view, so it relies on createView having run first.
 */
package com.privebex.shisanyi.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.holder.BannerViewHolder;
import com.privebex.shisanyi.R;

public class BannerImageHolder implements BannerViewHolder<String> {

    private ImageView coverView;

    @Override
    public void onBind(Context context, int position, String data) {
        com.bumptech.glide.Glide.with(context).load(data).into(coverView);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_house_info_img, null, false);
        coverView = view.findViewById(R.id.iv_cover);
        return view;
    }
}
