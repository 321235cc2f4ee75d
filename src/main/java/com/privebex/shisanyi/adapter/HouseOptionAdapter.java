/*
 * Displays up to sixteen household amenities, each built from three parallel lists (label, present
 * icon, absent icon) that share one index. getCount shows the first 10 entries until
 * setExpanded(true) reveals all of them. setStates supplies one string per amenity, where "1"
 * means present. getView inflates a new row on each call, sets the label and picks the present or
 * absent icon by the state at the same position. When no states are set, every row uses the absent
 * icon.
 */
package com.privebex.shisanyi.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HouseOptionAdapter extends BaseAdapter {

    /**
     * When set and non-empty, it needs an entry for each shown position; otherwise getView throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> states;
    /**
     * The order must match labels and noIcons, since all three are read with the same position.
     */
    private final ArrayList<Integer> haveIcons = CollectionsKt.arrayListOf(R.mipmap.icon_have_frig, R.mipmap.icon_hava_air_condition, R.mipmap.icon_have_bed, R.mipmap.icon_have_wash_machine, R.mipmap.icon_have_wifi, R.mipmap.icon_have_shower, R.mipmap.icon_have_tv, R.mipmap.icon_have_oven, R.mipmap.icon_have_sofa, R.mipmap.icon_have_table, R.mipmap.icon_have_gas_cooker, R.mipmap.icon_have_hood, R.mipmap.icon_have_induction_cooker, R.mipmap.icon_have_toilet, R.mipmap.icon_have_cook, R.mipmap.icon_have_balcony);
    private final ArrayList<Integer> noIcons = CollectionsKt.arrayListOf(R.mipmap.icon_no_frig, R.mipmap.icon_no_air_condition, R.mipmap.icon_no_bed, R.mipmap.icon_no_wash_machine, R.mipmap.icon_no_wifi, R.mipmap.icon_no_shower, R.mipmap.icon_no_tv, R.mipmap.icon_no_oven, R.mipmap.icon_no_sofa, R.mipmap.icon_no_table, R.mipmap.icon_no_gas_cooker, R.mipmap.icon_no_hood, R.mipmap.icon_no_induction_cooker, R.mipmap.icon_no_toilet, R.mipmap.icon_no_cook, R.mipmap.icon_no_balcony);
    private final ArrayList<String> labels = CollectionsKt.arrayListOf("冰箱", "空调", "床", "洗衣机", "WIFI", "热水器", "电视", "微波炉", "沙发", "桌椅", "燃气灶", "油烟机", "电磁炉", "卫生间", "可做饭", "阳台");
    private boolean expanded;

    /**
     * Returns 1 for a non-null, non-empty state list and 0 otherwise, including when states is
     * null.
     */
    private final int hasStates() {
        byte result;
        if (this.states != null) {
            ArrayList<String> list = this.states;
            if (list == null) {
                Intrinsics.throwNpe();
            }
            if (list.size() != 0) {
                result = 1;
                return result;
            }

            result = 0;
            return result;
        }

        result = 0;
        return result;
    }

    public final void setStates(ArrayList<String> data) {
        this.states = data;
        this.notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because getCount changes between 10 and all entries.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.notifyDataSetChanged();
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public int getCount() {
        // Expanded shows all 16 labels; collapsed shows the first 10, from the fridge label up to
        // the table label.
        return this.expanded ? this.labels.size() : 10;
    }

    /**
     * The item is just its position, and every id is 0, so the adapter reports no stable ids.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is replaced by a new inflation on every call, so rows are never reused.
        convertView = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_house_info_option, viewGroup, false);
        ImageView iconView = convertView.findViewById(R.id.iv_option);
        TextView textView = convertView.findViewById(R.id.tv_option);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_option");
        textView.setText(this.labels.get(position));
        RequestBuilder<Drawable> request;
        if (this.hasStates() == 1) {
            ArrayList<String> stateList = this.states;
            if (stateList == null) {
                Intrinsics.throwNpe();
            }

            RequestManager manager;
            ArrayList<Integer> icons;
            // Only the exact string "1" selects the present icon; any other value, including "0",
            // selects the absent icon.
            if (stateList.get(position).equals("1")) {
                manager = Glide.with(iconView);
                icons = this.haveIcons;
            } else {
                manager = Glide.with(iconView);
                icons = this.noIcons;
            }
            RequestBuilder<Drawable> iconRequest = manager.load(icons.get(position));
            Intrinsics.checkExpressionValueIsNotNull(iconView, "iv_option");
            // Glide is asked for an image sized to the icon view's current width and height.
            request = iconRequest.override(iconView.getWidth(), iconView.getHeight());
        } else {
            // Without states, every amenity is shown with its absent icon.
            request = Glide.with(iconView).load(this.noIcons.get(position));
        }
        request.into(iconView);

        Intrinsics.checkExpressionValueIsNotNull(convertView, "LayoutInflater.from(mCon\u2026\n            }\n\n        }");
        return convertView;
    }
}
