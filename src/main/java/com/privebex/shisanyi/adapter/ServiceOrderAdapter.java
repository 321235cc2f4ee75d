/*
 * Switches between two view types. When the order list is null or empty it reports a single row of
 * type 0, the view_no_data placeholder; otherwise it reports one row of type 1 per OrderData. The
 * list and the three click listeners are fields, and each setter triggers a full rebind so
 * existing rows pick up the change. getItem turns the Integer tag set on a tapped view back into
 * its order.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.data.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the service orders (the rent orders' counterpart of OrderAdapter), or one placeholder row
 * when there are none. The listeners find their order through the position tag of the tapped view.
 */
public final class ServiceOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<OrderData> orders;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener detailListener;
    private View.OnClickListener cancelListener;

    public final void setData(ArrayList<OrderData> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public final OrderData getItem(int position) {
        // While the placeholder is shown the list is empty or null, so getItem(0) throws; the
        // placeholder row stands for no order.
        return this.orders.get(position);
    }

    public final void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    public final void setDetailListener(View.OnClickListener listener) {
        this.detailListener = listener;
        notifyDataSetChanged();
    }

    public final void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty both return 1 so that the placeholder row is shown. getItemViewType must
        // use the same test, or that single row would be bound as an order.
        return this.orders == null || this.orders.isEmpty() ? 1 : this.orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list's state, not on position: an empty list gives type 0
        // for its one row, and a filled list gives type 1 for every row.
        return this.orders == null || this.orders.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(ShiSanYiApp.Companion.getContext());
        if (viewType == 0) {
            return new CoverTitleHolder(inflater.inflate(R.layout.view_no_data, parent, false));
        }
        return new ServiceOrderHolder(inflater.inflate(R.layout.item_service_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder is recognised by its holder class, which onCreateViewHolder creates only
        // for view type 0.
        if (holder instanceof CoverTitleHolder) {
            CoverTitleHolder empty = (CoverTitleHolder) holder;
            // The drawable id is boxed to Integer so that Glide loads it as a resource.
            Glide.with(empty.getCover()).load(Integer.valueOf(R.mipmap.icon_no_order)).into(empty.getCover());
            empty.getTitle().setText("暂无数据");
            return;
        }
        ServiceOrderHolder row = (ServiceOrderHolder) holder;
        OrderData order = this.orders.get(position);
        Glide.with(row.cover).load(order.getMainPic()).into(row.cover);
        row.name.setText(order.getServiceName());
        // The price is divided by 100 for display. When that quotient is whole the integer-divided
        // form is printed, otherwise the decimal one; for an integer price, 1500 shows ¥ 15 and
        // 1550 shows ¥ 15.5.
        row.price.setText("¥ " + (order.getOrderPrice() / 100.0 % 1 == 0 ? String.valueOf(order.getOrderPrice() / 100) : String.valueOf(order.getOrderPrice() / 100.0)));
        // createStamp is formatted as epoch milliseconds in the device's default time zone.
        row.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getCreateStamp())));
        row.count.setText("剩余" + order.getServiceSurplusNum() + "次");
        // 0 = 待支付: the order can still be cancelled
        row.state.setText(order.getPayState() == 0 ? "待支付" : "已支付");
        // Only pay state 0 shows the cancel view. Any other value, not just 1, reads as 已支付 and
        // hides it, and GONE must be set explicitly because holders are recycled.
        row.cancel.setVisibility(order.getPayState() == 0 ? View.VISIBLE : View.GONE);
        // Positions are re-tagged on every bind so that recycled rows report their current order.
        row.itemView.setTag(position);
        row.detail.setTag(position);
        row.cancel.setTag(position);
        // All three views carry the same position, so the listeners differ only in which view was
        // tapped.
        row.itemView.setOnClickListener(this.itemClickListener);
        row.detail.setOnClickListener(this.detailListener);
        row.cancel.setOnClickListener(this.cancelListener);
    }

    static final class ServiceOrderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name, state, price, time, count, detail, cancel;

        ServiceOrderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_serve_name);
            state = itemView.findViewById(R.id.tv_state);
            price = itemView.findViewById(R.id.tv_price);
            time = itemView.findViewById(R.id.tv_time);
            count = itemView.findViewById(R.id.tv_serve_count);
            detail = itemView.findViewById(R.id.tv_serve_detail);
            cancel = itemView.findViewById(R.id.tv_cancel_order);
        }
    }
}
