package com.privebex.shisanyi.adapter;

import com.bumptech.glide.Glide;
import com.privebex.shisanyi.data.ServePackageData;

/**
 * The packages of a service: name, price and how many times it serves.
 */
public final class ServePackageAdapter extends ServeInfoAdapter<ServePackageData> {

    @Override
    void bind(ServeInfoHolder holder, ServePackageData item) {
        Glide.with(holder.picture).load(item.getPicture()).into(holder.picture);
        holder.name.setText(item.getPackageName());
        holder.price.setText("¥ " + (item.getPrice() / 100.0 % 1 == 0 ? String.valueOf(item.getPrice() / 100) : String.valueOf(item.getPrice() / 100.0)));
        holder.count.setText(item.getServiceNum() + "次");
    }
}
