/*
 * Shows saved house listings as cards with a rounded image, name, area, room type, price and a
 * collected icon, or one placeholder row when the list is empty or null. Each setter swaps the
 * list or one of the two click listeners and redraws every row. Row count, view type and holder
 * creation follow the same size-as-type scheme, and onBindViewHolder fills each card. Both the
 * card and its collect icon carry the position as an Integer tag, so the listeners can map a click
 * back through getItem.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.adapter.holder.HouseCardHolder;
import com.privebex.shisanyi.data.CollectionData;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.ArrayList;
import java.util.List;

public final class HouseCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CollectionData> collections;
    private View.OnClickListener itemListener;
    private View.OnClickListener collectListener;

    /**
     * Reads the list directly, so it is valid only for positions of real collections, never the
     * placeholder row.
     */
    public final CollectionData getItem(int pos) {
        return this.collections.get(pos);
    }

    public final void setCollectListener(View.OnClickListener listener) {
        this.collectListener = listener;
        this.notifyDataSetChanged();
    }

    public final void setCollections(ArrayList<CollectionData> collections) {
        this.collections = collections;
        this.notifyDataSetChanged();
    }

    public final void setItemListener(View.OnClickListener listener) {
        this.itemListener = listener;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = this.collections != null ? this.collections.size() : 0;
        // an empty list still shows one "no data" row
        return size == 0 ? 1 : (this.collections != null ? this.collections.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // the list size doubles as view type: 0 selects the "no data" row
        return this.collections != null ? this.collections.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Shared by the branches: each path picks which TextView gets which text, and a single
        // setText after the switch applies it.
        TextView target;
        String text;
        if (holder instanceof HouseCardHolder) {
            HouseCardHolder card = (HouseCardHolder) holder;
            // RoundedCorners(30) rounds the loaded main picture with a 30-pixel radius before it
            // is shown.
            com.bumptech.glide.Glide.with(card.getCover())
                    .load(this.collections.get(position).getMainPic())
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(30)))
                    .into(card.getCover());
            card.getTitle().setText(this.collections.get(position).getHouseName());
            card.getCollect().setTag(Integer.valueOf(position));
            holder.itemView.setTag(Integer.valueOf(position));
            card.getArea().setText(new StringBuilder().append(this.collections.get(position).getArea()).append('㎡').toString());
            // The house model value is used as an index into the shared room option list, so it
            // must lie within that list's bounds.
            List<String> roomOptions = FilterOptions.INSTANCE.getRoomOptions();
            card.getTag().setText(roomOptions.get(this.collections.get(position).getHouseModel()));
            if (this.collections.get(position).isCollected()) {
                card.getCollect().setImageResource(R.mipmap.icon_item_collect);
            } else {
                card.getCollect().setImageResource(R.mipmap.icon_item_uncollect);
            }

            // State 0 shows the under tag and disables the card, and state 1 hides the tag and
            // enables it. Any other value leaves both as the recycled view last had them.
            switch (this.collections.get(position).getState()) {
                case 0:
                    card.getUnderTag().setVisibility(View.VISIBLE);
                    holder.itemView.setEnabled(false);
                    break;
                case 1:
                    card.getUnderTag().setVisibility(View.GONE);
                    holder.itemView.setEnabled(true);
                    break;
            }

            if (this.collectListener != null) {
                card.getCollect().setOnClickListener(this.collectListener);
            }

            if (this.itemListener != null) {
                holder.itemView.setOnClickListener(this.itemListener);
            }

            // prices are stored in cents; whole values are shown without decimals
            switch (this.collections.get(position).getHouseType()) {
                // Price per square metre: the formatted price is not set here but goes through
                // target after the switch, while the unit text is set directly. For example, a
                // price of 250 gives 2.5 and "¥ 2.5".
                case 0: {
                    card.getUnit().setText("万/㎡");
                    target = card.getPrice();
                    StringBuilder builder = new StringBuilder().append("¥ ");
                    int price = this.collections.get(position).getPrice();
                    double priceValue = price / 100.0;
                    int wholePrice = price / 100;
                    // The remainder test picks the integer form for whole amounts: 12300 gives
                    // 123.0, whose remainder is zero, so "¥ 123" is shown rather than "¥ 123.0".
                    text = builder.append(priceValue % 1 == 0.0 ? String.valueOf(wholePrice) : String.valueOf(priceValue)).toString();
                    break;
                }
                // Sale listings use salePrice instead of price and a fixed unit; here the price is
                // set at once and target is the unit view.
                case 1: {
                    TextView priceView = card.getPrice();
                    StringBuilder builder = new StringBuilder().append("¥ ");
                    int salePrice = this.collections.get(position).getSalePrice();
                    double priceValue = salePrice / 100.0;
                    int wholePrice = salePrice / 100;
                    priceView.setText(builder.append(priceValue % 1 == 0.0 ? String.valueOf(wholePrice) : String.valueOf(priceValue)).toString());
                    target = card.getUnit();
                    text = "万元";
                    break;
                }
                case 2: {
                    TextView priceView = card.getPrice();
                    StringBuilder builder = new StringBuilder().append("¥ ");
                    int price = this.collections.get(position).getPrice();
                    double priceValue = price / 100.0;
                    int wholePrice = price / 100;
                    priceView.setText(builder.append(priceValue % 1 == 0.0 ? String.valueOf(wholePrice) : String.valueOf(priceValue)).toString());
                    // Unit 0 labels the price per day; any other unit value labels it per month.
                    if (this.collections.get(position).getUnit() == 0) {
                        target = card.getUnit();
                        text = "/日";
                    } else {
                        target = card.getUnit();
                        text = "/月";
                    }
                    break;
                }
                // Any other house type returns before the final setText, so the price and unit
                // texts keep whatever an earlier bind left in them.
                default:
                    return;
            }

            target.setText(text);
        } else if (holder instanceof CoverTitleHolder) {
            CoverTitleHolder empty = (CoverTitleHolder) holder;
            com.bumptech.glide.Glide.with(empty.getCover()).load(Integer.valueOf(R.mipmap.icon_no_house)).into(empty.getCover());
            target = empty.getTitle();
            text = "暂无数据";
            target.setText(text);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 0 occurs only for an empty list; every nonzero size inflates the house card
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.view_no_data, parent, false);
            viewHolder = new CoverTitleHolder(view);
        } else {
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_list_house_recycler, parent, false);
            viewHolder = new HouseCardHolder(view);
        }

        return viewHolder;
    }
}
