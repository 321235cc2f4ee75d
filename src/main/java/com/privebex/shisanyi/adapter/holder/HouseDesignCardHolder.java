/*
 * Caches the views of a house design card: Fresco cover, collect icon, title, area, design, time,
 * price and location, each found once by id when the holder is created. A RecyclerView adapter
 * reuses the holder for many items and fills these views through the getters for whichever item
 * the row shows.
 */
package com.privebex.shisanyi.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.privebex.shisanyi.R;

public class HouseDesignCardHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView cover;
    private ImageView collect;
    private TextView title;
    private TextView area;
    private TextView houseDesign;
    private TextView time;
    private TextView price;
    private TextView location;

    public HouseDesignCardHolder(View itemView) {
        super(itemView);
        // Field types drive the generic findViewById casts, so iv_cover must be a SimpleDraweeView
        // in the layout.
        cover = itemView.findViewById(R.id.iv_cover);
        collect = itemView.findViewById(R.id.iv_collect);
        title = itemView.findViewById(R.id.tv_title);
        area = itemView.findViewById(R.id.tv_area);
        houseDesign = itemView.findViewById(R.id.tv_house_design);
        time = itemView.findViewById(R.id.tv_time);
        price = itemView.findViewById(R.id.tv_price);
        location = itemView.findViewById(R.id.tv_location);
    }

    public TextView getArea() {
        return area;
    }

    public ImageView getCollect() {
        return collect;
    }

    public SimpleDraweeView getCover() {
        return cover;
    }

    public TextView getHouseDesign() {
        return houseDesign;
    }

    public TextView getLocation() {
        return location;
    }

    public TextView getPrice() {
        return price;
    }

    public TextView getTime() {
        return time;
    }

    public TextView getTitle() {
        return title;
    }
}
