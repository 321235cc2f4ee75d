/*
 * Supplies image viewer pages through the banner library, loading each string with Glide into a
 * zoomable PhotoView. createView inflates the page and stores its PhotoView, and onBind fills it,
 * so createView must run before onBind.
 */
package com.privebex.shisanyi.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.ms.banner.holder.BannerViewHolder;
import com.privebex.shisanyi.R;

public final class PhotoViewerHolder implements BannerViewHolder<String> {
    private PhotoView photoView;

    @Override
    public void onBind(Context context, int position, String data) {
        // A null context is rejected with NullPointerException before Glide is reached.
        if (context == null) {
            throw new NullPointerException();
        }
        com.bumptech.glide.Glide.with(context).load(data).into(this.photoView);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_img_viewer, null, false);
        View coverView = view.findViewById(R.id.iv_cover);
        this.photoView = (PhotoView) coverView;
        return view;
    }
}
