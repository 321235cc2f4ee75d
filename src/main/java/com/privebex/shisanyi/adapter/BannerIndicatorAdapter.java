/*
 * Draws a row of page indicator dots for a banner. setCount decides how many dots exist and
 * setSelected decides which one is highlighted, and both call notifyDataSetChanged so every dot is
 * rebound. Binding compares each position with the selected index and loads the selected or
 * unselected drawable into the dot through Glide.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;

public final class BannerIndicatorAdapter extends RecyclerView.Adapter<BannerIndicatorAdapter.IndicatorHolder> {

    /** 指示器个数 **/
    private int count;

    /** 当前选中的 **/
    private int selected;

    /**
     * A value outside 0..count-1 highlights no dot, because no position will equal it.
     */
    public final void setSelected(int selectedIndex) {
        this.selected = selectedIndex;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
        this.notifyDataSetChanged();
    }

    @Override
    public IndicatorHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the application context from ShiSanYiApp instead of the parent's context.
        // The parent is still passed, with attachToRoot false, so its layout params apply without
        // adding the view to it.
        View rootView = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_banner_indicator, viewGroup, false);
        return new IndicatorHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull IndicatorHolder holder, int i) {
        if (selected == i) {
            com.bumptech.glide.Glide.with(holder.getIndicator()).load(Integer.valueOf(R.drawable.bg_indicator_select)).into(holder.getIndicator());
        } else {
            com.bumptech.glide.Glide.with(holder.getIndicator()).load(Integer.valueOf(R.drawable.bg_indicator_unselect)).into(holder.getIndicator());
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public final class IndicatorHolder extends RecyclerView.ViewHolder {

        @NonNull
        private ImageView indicator;

        public IndicatorHolder(@NonNull View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.iv_indicator);
        }

        @NonNull
        public final ImageView getIndicator() {
            return indicator;
        }
    }
}
