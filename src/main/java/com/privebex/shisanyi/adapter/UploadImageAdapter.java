/*
 * Shows picked image paths in an AdapterView, followed by an upload button cell when in mode 0.
 * getCount works out how many cells exist from the mode, maxCount and the list size. getView fills
 * each cell with the image at its index or, past the end of the list, with the upload icon.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;

import java.util.ArrayList;

/** 上传图片展示列表 **/
public final class UploadImageAdapter extends BaseAdapter {

    /** 图片上传张数限制 **/
    private final int maxCount;

    /** 上传模式 **/
    private int uploadMode;

    /** 图片数据 **/
    private ArrayList<String> imagePaths;

    public UploadImageAdapter(int maxCount) {
        this.maxCount = maxCount;
        this.imagePaths = new ArrayList<>();
    }

    public final int getMode() {
        return this.uploadMode;
    }

    public final void setMode(int mode) {
        this.uploadMode = mode;
        notifyDataSetChanged();
    }

    public final void setImagePaths(ArrayList<String> v) {
        this.imagePaths = v;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        if (uploadMode == 0) {
            // With maxCount 9, three images give four cells, the last being the add button. Nine
            // or more images give nine cells and no button, so any image beyond the ninth is not
            // shown.
            return imagePaths.size() < maxCount ? imagePaths.size() + 1 : maxCount;
        } else {
            return imagePaths.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not a path.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rootView =
                LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_add_img,
                        viewGroup, false);
        ImageView uploadImage = rootView.findViewById(R.id.iv_upload);

        if (i < imagePaths.size()) {
            com.bumptech.glide.Glide.with(uploadImage).load(imagePaths.get(i)).into(uploadImage);
        } else {
            com.bumptech.glide.Glide.with(uploadImage).load(Integer.valueOf(R.mipmap.icon_upload)).into(uploadImage);
        }

        return rootView;
    }
}
