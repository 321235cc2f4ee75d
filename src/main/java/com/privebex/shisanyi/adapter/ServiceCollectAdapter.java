/*
 * Shows collected services as a cover, a name and a collected or uncollected icon, or a single
 * placeholder row when the list is empty or null. getItemCount returns at least one,
 * getItemViewType maps a non-empty list to type 1 and an empty one to type 0, and
 * onCreateViewHolder picks the layout from that type. Binding then dispatches on the holder class.
 * The row and the collect icon receive the position as an Integer tag so their listeners can find
 * the item through getItem.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.data.ServiceCollectData;

import java.util.ArrayList;

public final class ServiceCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ServiceCollectData> services;
    private View.OnClickListener itemListener;
    private View.OnClickListener collectListener;

    /**
     * Valid only for real item positions; with an empty list the single row is the placeholder and
     * has no item.
     */
    public final ServiceCollectData getItem(int pos) {
        return this.services.get(pos);
    }

    public final void setCollectListener(View.OnClickListener listener) {
        this.collectListener = listener;
        this.notifyDataSetChanged();
    }

    public final void setServices(ArrayList<ServiceCollectData> services) {
        this.services = services;
        this.notifyDataSetChanged();
    }

    public final void setItemListener(View.OnClickListener listener) {
        this.itemListener = listener;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = this.services != null ? this.services.size() : 0;
        // an empty list still shows one "no data" row
        return size == 0 ? 1 : (this.services != null ? this.services.size() : 0);
    }

    /**
     * Returns a fixed 1 for any non-empty list rather than its size, so every item row shares one
     * holder type; for example, five services give type 1 at each position.
     */
    @Override
    public int getItemViewType(int position) {
        int size = this.services != null ? this.services.size() : 0;
        return size != 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CoverTitleHolder) {
            CoverTitleHolder empty = (CoverTitleHolder) holder;
            com.bumptech.glide.Glide.with(empty.getCover()).load(Integer.valueOf(R.mipmap.icon_no_house)).into(empty.getCover());
            empty.getTitle().setText("暂无数据");
        } else if (holder instanceof ServiceCollectAdapter.ServiceCollectViewHolder) {
            ServiceCollectAdapter.ServiceCollectViewHolder serviceHolder = (ServiceCollectAdapter.ServiceCollectViewHolder) holder;
            serviceHolder.bind(this.services.get(position));
            // The icon gets its position tag only together with the collect listener, which reads
            // that tag to find the item.
            if (this.collectListener != null) {
                serviceHolder.getCollectIcon().setTag(Integer.valueOf(position));
                serviceHolder.getCollectIcon().setOnClickListener(this.collectListener);
            }

            if (this.itemListener != null) {
                holder.itemView.setTag(Integer.valueOf(position));
                holder.itemView.setOnClickListener(this.itemListener);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates the collected-service layout; every other type, which here is only 0,
        // falls back to the placeholder layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_collect_service, parent, false);
            viewHolder = new ServiceCollectAdapter.ServiceCollectViewHolder(view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.view_no_data, parent, false);
            viewHolder = new CoverTitleHolder(view);
        }

        return viewHolder;
    }

    public ServiceCollectAdapter(Context context) {
        super();
        this.context = context;
    }

    public static final class ServiceCollectViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private ImageView collectIcon;

        public final ImageView getCollectIcon() {
            return this.collectIcon;
        }

        /**
         * Glide loads the service picture into the cover, and the icon resource follows
         * isCollected, so rebinding after the flag changes updates the icon.
         */
        public final void bind(ServiceCollectData data) {
            com.bumptech.glide.Glide.with(this.cover).load(data.getServicePicture()).into(this.cover);
            this.title.setText(data.getServiceName());
            this.collectIcon.setImageResource(data.isCollected() ? R.mipmap.icon_item_collect : R.mipmap.icon_item_uncollect);
        }

        public ServiceCollectViewHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.collectIcon = (ImageView) itemView.findViewById(R.id.iv_collect);
        }
    }
}
