/*
 * Feeds an AdapterView with purchase listings. setHouses stores the list, and getView inflates a
 * fresh row on every call and fills the cover, name, area and layout tag, district, type label,
 * price and collect icon. The row and its collect icon both carry the position as their tag.
 * Clicks on the collect icon are throttled and passed to clickListener, which is read at click
 * time.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** 买房列表 **/
public final class HouseListAdapter2 extends BaseAdapter {

    /** 数据集 **/
    private ArrayList<HouseData> houses;

    /** 上下文 **/
    private Context context;

    private View.OnClickListener clickListener;

    public HouseListAdapter2(@NonNull Context context) {
        super();
        this.context = context;
    }

    @Nullable
    public final View.OnClickListener getClickListener() {
        return clickListener;
    }

    public final void setClickListener(@Nullable View.OnClickListener v) {
        this.clickListener = v;
        this.notifyDataSetChanged();
    }

    public final void setHouses(@Nullable ArrayList<HouseData> data) {
        this.houses = data;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the house at position i, which needs setHouses to have given a list.
     */
    @Override
    public HouseData getItem(int i) {
        return houses.get(i);
    }

    @Override
    public int getCount() {
        return houses != null ? houses.size() : 0;
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The convertView is not reused. Each call inflates a new row and subscribes a new click
        // stream on it.
        View rootView =
                LayoutInflater.from(context).inflate(R.layout.item_index_buyhouse, viewGroup, false);

        SimpleDraweeView cover = rootView.findViewById(R.id.iv_cover);
        TextView title = rootView.findViewById(R.id.tv_title);
        TextView tag = rootView.findViewById(R.id.tv_tag);
        TextView priceText = rootView.findViewById(R.id.tv_price);
        ImageView collectView = rootView.findViewById(R.id.iv_collect);
        TextView typeText = rootView.findViewById(R.id.tv_type);
        TextView locationText = rootView.findViewById(R.id.tv_location);
        HouseData coverHouse = houses != null ? houses.get(i) : null;
        String mainPic = coverHouse != null ? coverHouse.getMainPic() : null;
        cover.setImageURI(mainPic != null ? mainPic : "");
        title.setText(houses.get(i).getHouseName());
        // The tag text combines the area with the room option indexed by houseModel, for example
        // "89㎡ | " followed by the layout text.
        tag.setText((houses.get(i).getArea()) + "㎡ | "
                + FilterOptions.INSTANCE.getRoomOptions().get(houses.get(i).getHouseModel()));
        locationText.setText(houses.get(i).getDistrictName());

        // Type 0 is a new house priced per square metre from price. Type 1 is second-hand and
        // priced in total from salePrice. Both divide by 100 and drop a whole fraction, so an
        // integer 25000 shows as 250 and 25050 shows as 250.5. Other types leave the type and
        // price text as inflated.
        switch (houses.get(i).getType()) {
            case 0:
                typeText.setText("新房");
                priceText.setText("¥ "
                        + ((houses.get(i).getPrice()) / 100.0 % 1 == 0 ? String.valueOf((houses.get(i).getPrice()) / 100) : String.valueOf((houses.get(i).getPrice()) / 100.0))
                        + "万/㎡");
                break;
            case 1:
                typeText.setText("二手房");
                priceText.setText("¥ "
                        + ((houses.get(i).getSalePrice()) / 100.0 % 1 == 0 ? String.valueOf((houses.get(i).getSalePrice()) / 100) : String.valueOf((houses.get(i).getSalePrice()) / 100.0))
                        + "万");
                break;
        }

        collectView.setImageResource(houses.get(i).isCollected() ? R.mipmap.icon_item_collect : R.mipmap.icon_item_uncollect);

        // The position tags let a click handler map the clicked view back to its house through
        // getItem.
        rootView.setTag(i);
        collectView.setTag(i);
        if (clickListener != null) {
            // 收藏按钮的点击转发给 clickListener
            io.reactivex.Observable<kotlin.Unit> clicks = com.jakewharton.rxbinding3.view.RxView.clicks(collectView).throttleFirst(200, TimeUnit.MILLISECONDS);
            clicks.subscribe(unit -> {
                // The listener is re-read on each click, so after setClickListener(null) clicks
                // are ignored. The view passed is the collect icon, whose tag holds i.
                View.OnClickListener listener = getClickListener();
                if (listener != null) {
                    listener.onClick(collectView);
                }
            });
        }

        return rootView;
    }
}
