/*
 * Shows pictures given as strings, each loaded by Glide into the single ImageView of
 * item_house_type_pics. An optional click listener is shared by all items and reads the clicked
 * position from the view's tag.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HouseTypePicAdapter extends RecyclerView.Adapter<HouseTypePicAdapter.PicViewHolder> {

    /**
     * Null until setPictures is called, which gives zero items.
     */
    private List<String> pictures;
    private View.OnClickListener itemClickListener;

    public final List<String> getPictures() {
        return this.pictures;
    }

    /**
     * Refreshes all items so each gets the new listener, or has its old one removed when null.
     */
    public final void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        this.notifyDataSetChanged();
    }

    public void onBindViewHolder(PicViewHolder holder, int position) {
        // Each string is passed straight to Glide as the image source.
        Glide.with(holder.getPicView()).load(this.pictures.get(position)).into(holder.getPicView());
        if (this.itemClickListener != null) {
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            itemView.setTag(position);
            holder.itemView.setOnClickListener(this.itemClickListener);
        } else {
            // Clearing the listener keeps a reused holder from firing the listener it had in an
            // earlier bind.
            holder.itemView.setOnClickListener(null);
        }
    }

    public final void setPictures(List<String> pictures) {
        this.pictures = pictures;
        this.notifyDataSetChanged();
    }

    /**
     * Returns 0 for a null list, so nothing is bound until pictures are set.
     */
    public int getItemCount() {
        int ret;
        if (this.pictures != null) {
            List<String> list = this.pictures;
            ret = list != null ? list.size() : 0;
        } else {
            ret = 0;
        }

        return ret;
    }

    public HouseTypePicAdapter.PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_house_type_pics, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(mCon\u2026type_pics, parent, false)");
        return new HouseTypePicAdapter.PicViewHolder(view);
    }

    public static final class PicViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;

        public final ImageView getPicView() {
            return this.picView;
        }

        public PicViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.iv_pic);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.iv_pic)");
            this.picView = (ImageView)view;
        }
    }
}
