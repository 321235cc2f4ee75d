package com.privebex.shisanyi.adapter;

import android.view.View;

import com.privebex.shisanyi.data.ServeDetailData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The uses of a bought service: when it served, how many times, and how many are left.
 */
public final class ServeDetailAdapter extends ServeInfoAdapter<ServeDetailData> {

    @Override
    void bind(ServeInfoHolder holder, ServeDetailData item) {
        holder.picture.setVisibility(View.GONE);
        holder.name.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.getServiceStamp())));
        holder.price.setText("服务" + item.getServiceNum() + "次");
        holder.count.setText("剩余" + item.getSurplusNum() + "次");
    }
}
