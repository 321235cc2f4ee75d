/*
 * Shows a list of HouseData in a RecyclerView, alternating between a short and a tall row layout,
 * with a single no-data placeholder when the list is null or empty. getItemViewType yields 0 for
 * the placeholder and 1 or 2 for rows. onCreateViewHolder inflates the matching layout with the
 * constructor's context. In onBindViewHolder, HouseItemHolder.bind draws each house with
 * compactMode. Taps on the row and on its collect icon are throttled through RxBinding and passed
 * to the caller's listeners, with the position stored as the view's tag.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.adapter.holder.HouseItemHolder;
import com.privebex.shisanyi.data.HouseData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class HouseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given; null or empty means only the placeholder row is shown.
     */
    private ArrayList<HouseData> houses;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener subClickListener;
    /**
     * Fixed at construction and passed to every HouseItemHolder.bind call.
     */
    private final boolean compactMode;

    public final View.OnClickListener getSubClickListener() {
        return this.subClickListener;
    }

    /**
     * Resolves a tapped row's tag back to an id. Throws NullPointerException when no list has been
     * set and IndexOutOfBoundsException for a position outside it.
     */
    public final String getHouseId(int i) {
        ArrayList<HouseData> list = this.houses;
        if (list != null) {
            HouseData house = list.get(i);
            Intrinsics.checkExpressionValueIsNotNull(house, "mData!![pos]");
            String id = house.getId();
            Intrinsics.checkExpressionValueIsNotNull(id, "mData!![pos].id");
            return id;
        } else {
            Intrinsics.throwNpe();
            return null;
        }
    }

    /**
     * Refreshes all rows so the collect icons get their position tags and tap subscriptions.
     */
    public final void setSubClickListener(View.OnClickListener listener) {
        this.subClickListener = (View.OnClickListener)listener;
        this.notifyDataSetChanged();
    }

    public final void setHouses(ArrayList<HouseData> items) {
        this.houses = items;
        this.notifyDataSetChanged();
    }

    public final View.OnClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    /**
     * The row subscriptions read this field through the getter at tap time, so a replacement
     * listener takes effect on the next tap.
     */
    public final void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = (View.OnClickListener)listener;
        this.notifyDataSetChanged();
    }

    /**
     * Used to inflate every layout and passed on to HouseItemHolder.bind.
     */
    private Context context;

    public HouseListAdapter(Context contenxt, boolean compact) {
        this.compactMode = compact;
        this.context = contenxt;
    }

    /**
     * Returns 1, for the no-data placeholder, both when no list is set and when the list is empty.
     */
    public int getItemCount() {
        int ret;
        if (this.houses != null) {
            ArrayList<HouseData> list = this.houses;
            // An empty list counts as 1 for the placeholder; a list of 4 houses counts as 4.
            ret = list != null && list.size() > 0 ? list.size() : 1;
        } else {
            ret = 1;
        }

        return ret;
    }

    // 0 = placeholder, otherwise short and tall rows alternate
    public int getItemViewType(int position) {
        ArrayList<HouseData> list;
        int size = (list = this.houses) != null ? list.size() : 0;
        int i;
        if (size != 0) {
            // Position 0 gives (0+1)%2 = 1, the short layout, and position 1 gives 2%2 = 0, the
            // tall layout, so even positions are short and odd positions are tall.
            i = (position + 1) % 2 == 0 ? 2 : 1;
        } else {
            byte noDataType = 0;
            i = noDataType;
        }

        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CoverTitleHolder) {
            Glide.with(((CoverTitleHolder)holder).getCover()).load(R.mipmap.icon_no_house).into(((CoverTitleHolder) holder).getCover());
            ((CoverTitleHolder)holder).getTitle().setText((CharSequence)"暂无数据");
        } else if (holder instanceof HouseItemHolder) {
            ArrayList<HouseData> list = this.houses;
            if (list != null) {
                // Index is valid because this holder type is only created when the list has items.
                HouseData house = list.get(position);
                Intrinsics.checkExpressionValueIsNotNull(house, "mData!![position]");
                ((HouseItemHolder)holder).bind(house, this.compactMode, this.context);
                // The tag and tap subscription are only set up when a listener exists at bind
                // time.
                if (this.itemClickListener != null) {
                    View itemView = holder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
                    itemView.setTag(position);
                    View clickView = holder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(clickView, "holder.itemView");
                    // Only the first tap within 200 ms is passed on
                    Observable<Unit> clicks = RxView.clicks(clickView).throttleFirst(200L, TimeUnit.MILLISECONDS);
                    if (clicks != null) {
                        // The listener is fetched when the tap arrives, not at bind time, and a
                        // null listener is skipped.
                        clicks.subscribe(new Consumer<Unit>() {
                            @Override
                            public final void accept(Unit it) {
                                View.OnClickListener listener = HouseListAdapter.this.getItemClickListener();
                                if (listener != null) {
                                    listener.onClick(holder.itemView);
                                }
                            }
                        });
                    } else {
                        Intrinsics.throwNpe();
                    }
                }

                // The collect icon gets its own position tag so the sub listener can tell which
                // house was collected.
                if (this.subClickListener != null) {
                    ((HouseItemHolder)holder).getCollectIcon().setTag(position);
                    Observable<Unit> clicks = RxView.clicks(((HouseItemHolder)holder).getCollectIcon()).throttleFirst(200L, TimeUnit.MILLISECONDS);
                    if (clicks != null) {
                        clicks.subscribe(new Consumer<Unit>() {
                            @Override
                            public final void accept(Unit it) {
                                View.OnClickListener listener = HouseListAdapter.this.getSubClickListener();
                                if (listener != null) {
                                    listener.onClick(((HouseItemHolder)holder).getCollectIcon());
                                }
                            }
                        });
                    } else {
                        Intrinsics.throwNpe();
                    }
                }
            } else {
                Intrinsics.throwNpe();
            }
        }

    }

    /**
     * The parameter is the view type from getItemViewType: 1 inflates the short row, 2 the tall
     * row, and any other value the placeholder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder;
        View view;
        switch(position) {
            case 1:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_house_list_short, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026_list_short,parent,false)");
                holder = (RecyclerView.ViewHolder)(new HouseItemHolder(view));
                break;
            case 2:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_house_list_tall, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026e_list_tall,parent,false)");
                holder = (RecyclerView.ViewHolder)(new HouseItemHolder(view));
                break;
            default:
                view = LayoutInflater.from(this.context).inflate(R.layout.view_no_data, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026iew_no_data,parent,false)");
                holder = (RecyclerView.ViewHolder)(new CoverTitleHolder(view));
        }

        return holder;
    }
}
