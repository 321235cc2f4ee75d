package com.privebex.shisanyi.adapter;

import com.bumptech.glide.Glide;
import com.privebex.shisanyi.data.NormalProductData;

/**
 * The cleaning products of a service: name, price per unit and the amounts that can be ordered.
 */
public final class NormalServeAdapter extends ServeInfoAdapter<NormalProductData> {

    @Override
    void bind(ServeInfoHolder holder, NormalProductData item) {
        Glide.with(holder.picture).load(item.getNormalPicUrl()).into(holder.picture);
        holder.name.setText(item.getNormalName());
        holder.price.setText("¥ " + (item.getNormalPrice() / 100.0 % 1 == 0 ? String.valueOf(item.getNormalPrice() / 100) : String.valueOf(item.getNormalPrice() / 100.0)) + "/" + item.getNormalUnit());
        holder.count.setText(item.getNormalMin() + "-" + item.getNormalMax() + item.getNormalUnit());
    }
}
