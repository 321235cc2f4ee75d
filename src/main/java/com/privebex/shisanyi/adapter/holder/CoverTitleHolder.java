/*
 * Holds a RecyclerView row's cover image and title views, found once when the holder is built, so
 * that binding code reaches them through the getters without repeating lookups.
 */
package com.privebex.shisanyi.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;

public final class CoverTitleHolder extends RecyclerView.ViewHolder {
    private ImageView cover;
    private TextView title;

    public final ImageView getCover() {
        return this.cover;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public CoverTitleHolder(View itemView) {
        super(itemView);
        // The casts throw ClassCastException if the layout holds other view types under these ids.
        View view = itemView.findViewById(R.id.iv_cover);
        this.cover = (ImageView) view;
        view = itemView.findViewById(R.id.tv_title);
        this.title = (TextView) view;
    }
}
