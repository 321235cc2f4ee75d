/*
 * Feeds a RecyclerView with company names, or with a single placeholder row when there is no data.
 * setCompanies and setItemListener store their argument and redraw every row. getItemCount,
 * getItemViewType and onCreateViewHolder together choose between the placeholder and the name
 * rows, and onBindViewHolder fills them. A click handler learns which company was tapped by
 * reading the Integer tag on the row and passing it to getItem.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.adapter.holder.SelectableItemHolder;
import com.privebex.shisanyi.data.CompanyData;

import java.util.ArrayList;

public final class CompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CompanyData> companies;
    private View.OnClickListener itemListener;

    /**
     * Reads the list directly, so it must only be called with the position of a real company,
     * never the placeholder row shown for an empty or null list.
     */
    public final CompanyData getItem(int pos) {
        return this.companies.get(pos);
    }

    public final View.OnClickListener getItemListener() {
        return this.itemListener;
    }

    public final void setItemListener(View.OnClickListener listener) {
        this.itemListener = listener;
        this.notifyDataSetChanged();
    }

    public final void setCompanies(ArrayList<CompanyData> companies) {
        this.companies = companies;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = this.companies != null ? this.companies.size() : 0;
        // an empty list still shows one "no data" row
        return size == 0 ? 1 : (this.companies != null ? this.companies.size() : 0);
    }

    /**
     * Every position gets the same type, so with three companies each row has type 3, and
     * onCreateViewHolder takes its else branch for any nonzero value.
     */
    @Override
    public int getItemViewType(int position) {
        // the list size doubles as view type: 0 selects the "no data" row
        return this.companies != null ? this.companies.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, since the view type used in onCreateViewHolder
        // already separates placeholder rows from company rows.
        if (holder instanceof CoverTitleHolder) {
            CoverTitleHolder empty = (CoverTitleHolder) holder;
            com.bumptech.glide.Glide.with(empty.getCover()).load(Integer.valueOf(R.mipmap.icon_no_house)).into(empty.getCover());
            empty.getTitle().setText("暂无数据");
        } else if (holder instanceof SelectableItemHolder) {
            SelectableItemHolder itemHolder = (SelectableItemHolder) holder;
            itemHolder.getTitle().setText(this.companies.get(position).getCompanyName());
            if (this.itemListener != null) {
                // The tag is set only when a listener exists; it carries the adapter position for
                // the listener to pass to getItem.
                holder.itemView.setTag(Integer.valueOf(position));
                holder.itemView.setOnClickListener(this.itemListener);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            // Inflates with the context from ShiSanYiApp.Companion.getContext(), and attachToRoot
            // is false so RecyclerView attaches the row itself.
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.view_no_data, parent, false);
            viewHolder = new CoverTitleHolder(view);
        } else {
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_list_query, parent, false);
            viewHolder = new SelectableItemHolder(view);
        }

        return viewHolder;
    }
}
