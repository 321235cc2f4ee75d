/*
 * Feeds a RecyclerView with house listings. setHouseList supplies the rows, onCreateViewHolder
 * inflates one row layout, and onBindViewHolder fills the title, district, a rent-type
 * description, the price, the cover image and a collected or uncollected icon. Two optional click
 * listeners are stored on the adapter. Binding tags the clicked view with its row position and
 * forwards throttled clicks to whichever listener is set at click time, and getHouseId turns that
 * position back into a house ID. Every setter calls notifyDataSetChanged so that visible rows
 * rebind with the new state.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.adapter.holder.DescribedItemHolder;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.filter.FilterOptions;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class HouseAdapter extends RecyclerView.Adapter<DescribedItemHolder> {

    /**
     * Null until setHouseList is called; getItemCount then reports zero rows.
     */
    private ArrayList<HouseData> houseList;
    private Context context;
    /**
     * Read through its getter when a click arrives, so the listener current at that moment is the
     * one called; binding only wires clicks while it is non-null.
     */
    private android.view.View.OnClickListener collectClickListener;
    private android.view.View.OnClickListener itemClickListener;

    public HouseAdapter(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    /**
     * 获取收藏按钮点击监听
     */
    public final android.view.View.OnClickListener getCollectClickListener() {
        return collectClickListener;
    }

    /**
     * 设置收藏按钮点击监听
     */
    public final void setCollectClickListener(android.view.View.OnClickListener collectClickListener) {
        this.collectClickListener = collectClickListener;
        // Rebinding is what attaches the click subscription, since rows bound while the listener
        // was null got none.
        notifyDataSetChanged();
    }

    /**
     * 获取Item点击监听
     */
    public final android.view.View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * 设置Item点击监听
     */
    public final void setItemClickListener(android.view.View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        notifyDataSetChanged();
    }



    @NotNull
    @Override
    public DescribedItemHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_rent, parent,false);
        return new DescribedItemHolder(view);
    }

    /**
     * Rows are read by position from houseList, so the list must be set before binding. The unit
     * value selects the description: 0 gives a daily-rent label and 1 a monthly-rent label, each
     * followed by the area and the room option looked up by the house model. Any other unit shows
     * only the area.
     */
    @Override
    public void onBindViewHolder(@NotNull final DescribedItemHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.getTitle().setText(houseList.get(position).getHouseName());
        holder.getTag().setText(houseList.get(position).getDistrictName());
        switch (houseList.get(position).getUnit()){
            case 0:
                holder.getDescribe().setText("日租 | " + houseList.get(position).getArea() + '㎡' + " | " + FilterOptions.INSTANCE.getRoomOptions().get(houseList.get(position).getHouseModel()));
            break;
            case 1:
                holder.getDescribe().setText("月租 | " + houseList.get(position).getArea() + '㎡' + " | " + FilterOptions.INSTANCE.getRoomOptions().get(houseList.get(position).getHouseModel()));
                break;
            default:
                holder.getDescribe().setText(houseList.get(position).getArea() + "㎡");
                break;
        }
        // 整除时不显示小数，否则显示小数
        holder.getPrice().setText("¥ " + (houseList.get(position).getPrice() / 100.0 % 1 == 0 ? String.valueOf(houseList.get(position).getPrice() / 100) : String.valueOf(houseList.get(position).getPrice() / 100.0)));
        SimpleDraweeView cover = holder.getCover();
        HouseData houseData;
        String mainPic;
        // A missing main picture falls back to the empty string before it is handed to the cover
        // view.
        if (houseList == null || (houseData = houseList.get(position)) == null || (mainPic = houseData.getMainPic()) == null) {
            mainPic = "";
        }
        cover.setImageURI(mainPic);
        if (houseList.get(position).isCollected()) {
            holder.getCollect().setImageResource(R.mipmap.icon_item_collect);
        } else {
            holder.getCollect().setImageResource(R.mipmap.icon_item_uncollect);
        }
        // The position tag lets the listener, which receives only the view, recover the row
        // through getHouseId. throttleFirst passes the first click and drops further clicks for
        // the next 200 ms.
        if (this.collectClickListener != null) {
            holder.getCollect().setTag(position);
            Observable<Unit> collectClicks = RxView.clicks(holder.getCollect()).throttleFirst(200L, TimeUnit.MILLISECONDS);
            if (collectClicks==null) {
                throw null;
            }
            collectClicks.subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit it) {
                    android.view.View.OnClickListener listener = HouseAdapter.this.getCollectClickListener();
                    if (listener != null) {
                        listener.onClick(holder.getCollect());
                    }

                }
            });
        }

        // Same wiring for the whole row view, tagged with its position for the item listener.
        if (this.itemClickListener != null) {
            holder.itemView.setTag(position);
            Observable<Unit> itemClicks = RxView.clicks(holder.itemView).throttleFirst(200L, TimeUnit.MILLISECONDS);
            if (itemClicks==null) {
                throw null;
            }
            itemClicks.subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit it) {
                    android.view.View.OnClickListener listener = HouseAdapter.this.getItemClickListener();
                    if (listener != null) {
                        listener.onClick(holder.itemView);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return houseList != null ? houseList.size() : 0;
    }

    public final void setHouseList(ArrayList<HouseData> houseList) {
        this.houseList = houseList;
        notifyDataSetChanged();
    }

    /**
     * 获取房源ID
     */
    public final String getHouseId(int pos) {
        // pos is a row position, such as the tag set during binding; it must be within the current
        // list.
        String id = this.houseList.get(pos).getId();
        return id;
    }
}
