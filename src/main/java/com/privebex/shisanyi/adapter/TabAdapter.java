/*
 * Draws the price options from FilterOptions as a selectable list, one row per entry, reusing the
 * query row layout. It holds no data of its own: getItemCount and onBindViewHolder read
 * FilterOptions.INSTANCE.getPriceOptions() on every call. setSelectedPosition and
 * setOnItemClickListener store state and rebind all rows. Binding highlights the row whose
 * position equals selectedPosition and tags each row with its position for the shared click
 * listener.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.filter.FilterOptions;

import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    private View.OnClickListener itemClickListener;
    private Context context;
    /**
     * -1 matches no row, so no price is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public TabAdapter(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.selectedPosition = -1;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Position indexes the price options directly, so row 0 shows the first entry.
        holder.getTitleView().setText(FilterOptions.INSTANCE.getPriceOptions().get(position));
        if (this.selectedPosition == position) {
            holder.getTitleView().setTextColor(this.context.getResources().getColor(R.color.tab_select));
            holder.getBackground().setBackgroundColor(this.context.getResources().getColor(R.color.select_query_bg));
            holder.getSelectView().setVisibility(View.VISIBLE);
        } else {
            holder.getTitleView().setTextColor(this.context.getResources().getColor(R.color.txt_black));
            holder.getBackground().setBackgroundColor(this.context.getResources().getColor(R.color.white));
            // INVISIBLE keeps the icon's space, unlike the GONE used by QueryAdapter, so the row
            // keeps the same layout whether or not it is selected.
            holder.getSelectView().setVisibility(View.INVISIBLE);
        }
        // The position travels in the tag so the shared listener knows which item was clicked
        if (this.itemClickListener != null) {
            View view = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
            view.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(this.itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Read from the shared options on every call, so the row count always equals the current
        // number of price entries.
        return FilterOptions.INSTANCE.getPriceOptions().size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Uses the same row layout as QueryAdapter; the holder below expects the ll_bg, tv_title
        // and iv_select ids in it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_list_query, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…      false\n            )");
        return new TabViewHolder(view);
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its enclosing TabAdapter,
     * unlike the static nested holders of the other adapters.
     */
    public final class TabViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout background;
        private TextView titleView;
        private ImageView selectView;

        public TabViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            // Each lookup is checked, so a layout lacking one of these ids fails when the holder
            // is created.
            View bg = view.findViewById(R.id.ll_bg);
            Intrinsics.checkExpressionValueIsNotNull(bg, "itemView.findViewById(R.id.ll_bg)");
            this.background = (LinearLayout) bg;
            View title = view.findViewById(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(title, "itemView.findViewById(R.id.tv_title)");
            this.titleView = (TextView) title;
            View select = view.findViewById(R.id.iv_select);
            Intrinsics.checkExpressionValueIsNotNull(select, "itemView.findViewById(R.id.iv_select)");
            this.selectView = (ImageView) select;
        }

        public final ImageView getSelectView() {
            return this.selectView;
        }

        public final LinearLayout getBackground() {
            return this.background;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
