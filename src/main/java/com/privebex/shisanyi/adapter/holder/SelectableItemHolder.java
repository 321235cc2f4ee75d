/*
 * Caches a selectable row's background layout, title and selection icon, found once in the
 * constructor so an adapter can set them through the getters when binding.
 */
package com.privebex.shisanyi.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;

public class SelectableItemHolder extends RecyclerView.ViewHolder {

    private LinearLayout background;
    private TextView title;
    private ImageView select;

    public SelectableItemHolder(View itemView) {
        super(itemView);

        // The background field is a LinearLayout, so ll_bg must be one or the holder fails with a
        // cast error when built.
        background = itemView.findViewById(R.id.ll_bg);
        title = itemView.findViewById(R.id.tv_title);
        select = itemView.findViewById(R.id.iv_select);

    }

    public LinearLayout getBackground() {
        return background;
    }

    public ImageView getSelect() {
        return select;
    }

    public TextView getTitle() {
        return title;
    }
}
