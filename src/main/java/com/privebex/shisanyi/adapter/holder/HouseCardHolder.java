/*
 * Caches the views of a house card row: cover, collect icon, title, area icon and text, tag,
 * price, unit, old price and a second tag. The constructor resolves each id once against the row's
 * item view. An adapter then reads the views through the getters whenever it binds the row to an
 * item.
 */
package com.privebex.shisanyi.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;

public class HouseCardHolder extends RecyclerView.ViewHolder {

    private ImageView cover;
    private ImageView collect;
    private TextView title;
    private ImageView areaIcon;
    private TextView area;
    private TextView tag;
    private TextView price;
    private TextView unit;
    private TextView oldPrice;
    private TextView underTag;

    public HouseCardHolder(View itemView) {
        super(itemView);

        // Each lookup searches the item view's tree, and an id absent from the layout leaves its
        // field null.
        cover = itemView.findViewById(R.id.iv_cover);
        collect = itemView.findViewById(R.id.iv_collect);
        title = itemView.findViewById(R.id.tv_title);
        areaIcon = itemView.findViewById(R.id.iv_area);
        area = itemView.findViewById(R.id.tv_area);
        tag = itemView.findViewById(R.id.tv_tag);
        price = itemView.findViewById(R.id.tv_price);
        unit = itemView.findViewById(R.id.tv_unit);
        oldPrice = itemView.findViewById(R.id.tv_old_price);
        underTag = itemView.findViewById(R.id.tv_under_tag);
    }

    public TextView getArea() {
        return area;
    }

    public ImageView getCollect() {
        return collect;
    }

    public ImageView getCover() {
        return cover;
    }

    public TextView getPrice() {
        return price;
    }

    public TextView getTag() {
        return tag;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getUnderTag() {
        return underTag;
    }

    public TextView getUnit() {
        return unit;
    }
}
