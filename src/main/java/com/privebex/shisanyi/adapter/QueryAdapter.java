/*
 * Shows a selectable list of key/value query options in a RecyclerView and highlights the row
 * matching one stored position. The caller supplies the list with setQueries, one shared click
 * listener with setOnItemClickListener and the highlighted index with setSelectedPosition, and
 * each setter rebinds all rows. Binding writes each item's key as the title and colours the row by
 * comparing its position with selectedPosition. It also tags the row with its position so the
 * shared listener can map a click back to an index and read the item's value through
 * getQueryValue.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.adapter.holder.SelectableItemHolder;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class QueryAdapter extends RecyclerView.Adapter<SelectableItemHolder> {
    private ArrayList<QueryData> queries;
    private View.OnClickListener itemClickListener;
    private Context context;
    /**
     * Starts at -1, which equals no row position, so nothing is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition;

    public QueryAdapter(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.selectedPosition = -1;
    }

    /**
     * Returns the value, not the key shown on screen. It throws NullPointerException when no list
     * is set, and position must lie within the list.
     */
    public final String getQueryValue(int position) {
        ArrayList<QueryData> arrayList = this.queries;
        if (arrayList != null) {
            QueryData queryData = arrayList.get(position);
            Intrinsics.checkExpressionValueIsNotNull(queryData, "mData!![pos]");
            String value = queryData.getValue();
            Intrinsics.checkExpressionValueIsNotNull(value, "mData!![pos].value");
            return value;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final ArrayList<QueryData> getQueries() {
        return this.queries;
    }

    public final View.OnClickListener getOnItemClickListener() {
        return this.itemClickListener;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SelectableItemHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        TextView title = holder.getTitle();
        Intrinsics.checkExpressionValueIsNotNull(title, "holder.title");
        ArrayList<QueryData> arrayList = this.queries;
        if (arrayList != null) {
            QueryData queryData = arrayList.get(position);
            Intrinsics.checkExpressionValueIsNotNull(queryData, "mData!![position]");
            title.setText(queryData.getKey());
            // The selected row gets a tinted background, a visible check icon and the tab_select
            // title colour. Every other row is reset to white, GONE and txt_black, so recycled
            // holders never keep a stale highlight.
            if (this.selectedPosition == position) {
                holder.getBackground().setBackgroundColor(this.context.getResources().getColor(R.color.select_query_bg));
                ImageView select = holder.getSelect();
                Intrinsics.checkExpressionValueIsNotNull(select, "holder.select");
                select.setVisibility(View.VISIBLE);
                holder.getTitle().setTextColor(this.context.getResources().getColor(R.color.tab_select));
            } else {
                holder.getBackground().setBackgroundColor(this.context.getResources().getColor(R.color.white));
                ImageView select = holder.getSelect();
                Intrinsics.checkExpressionValueIsNotNull(select, "holder.select");
                select.setVisibility(View.GONE);
                holder.getTitle().setTextColor(this.context.getResources().getColor(R.color.txt_black));
            }
            // The position travels in the tag so the shared listener knows which item was clicked
            if (this.itemClickListener != null) {
                View view = holder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
                view.setTag(Integer.valueOf(position));
                holder.itemView.setOnClickListener(this.itemClickListener);
                return;
            }
            return;
        }
        // Reached only when the list is null; with a null list getItemCount returns 0, so binding
        // is not normally requested.
        Intrinsics.throwNpe();
        throw null;
    }

    public final void setQueries(ArrayList<QueryData> arrayList) {
        this.queries = arrayList;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full rebind redraws both the previously highlighted row and the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        ArrayList<QueryData> arrayList = this.queries;
        if (arrayList != null) {
            // Unlike the income and house adapters, a null or empty list gives zero rows, with no
            // placeholder.
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public SelectableItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Only one row layout exists, so viewType is not consulted; inflation uses the context
        // passed to the constructor.
        return new SelectableItemHolder(LayoutInflater.from(this.context).inflate(R.layout.item_list_query, viewGroup, false));
    }
}
