/*
 * Base class for adapters whose rows share item_serve_info. It owns the list, the row count, the
 * layout inflation and the view lookup, and each subclass only implements bind to fill the four
 * views from one item. The class and bind are package-private, so every subclass must live in this
 * package.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;

import java.util.ArrayList;

/**
 * The display-only rows of a service's screens: picture, name, price and count of each item.
 */
abstract class ServeInfoAdapter<T> extends RecyclerView.Adapter<ServeInfoAdapter.ServeInfoHolder> {
    private ArrayList<T> items;

    public final void setData(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Called on every bind, including binds of recycled holders. An implementation that hides or
     * changes a view for some items must therefore set it back for the others.
     */
    abstract void bind(ServeInfoHolder holder, T item);

    @Override
    public int getItemCount() {
        // There are zero rows until setData receives a non-null list.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public ServeInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServeInfoHolder(LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_serve_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ServeInfoHolder holder, int position) {
        bind(holder, this.items.get(position));
    }

    static final class ServeInfoHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name, price, count;

        ServeInfoHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_pic);
            name = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            count = itemView.findViewById(R.id.tv_count);
        }
    }
}
