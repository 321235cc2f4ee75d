/*
 * Lists an owner's houses in a RecyclerView, using the same placeholder scheme as the income list.
 * setHouses swaps the list and rebinds all rows; a null or empty list yields one type 0 row that
 * becomes a CoverTitleHolder, and a non-empty list makes every row a HouseViewHolder.
 * HouseViewHolder.bind loads the cover with Glide, writes the name, the area and floor text, and
 * the room tag. For type 2 houses it also shows a rented or unrented badge whose text, colour and
 * background come from the application resources.
 */
package com.privebex.shisanyi.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class OwnerHouseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HouseData> houseList;

    public final void setHouses(ArrayList<HouseData> arrayList) {
        this.houseList = arrayList;
        notifyDataSetChanged();
    }

    // An empty list still shows one placeholder row
    @Override
    public int getItemCount() {
        ArrayList<HouseData> arrayList = this.houseList;
        // Null and empty both give a single placeholder row; otherwise there is one row per house.
        return (arrayList != null ? arrayList.size() : 0) == 0 ? 1 : arrayList.size();
    }

    // View type 0 selects the "no data" placeholder layout
    @Override
    public int getItemViewType(int position) {
        ArrayList<HouseData> arrayList = this.houseList;
        // The size of a non-empty list is nonzero, so every row maps to the house layout; only the
        // null or empty case produces type 0.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        if (viewHolder instanceof CoverTitleHolder) {
            CoverTitleHolder coverTitleHolder = (CoverTitleHolder) viewHolder;
            Integer noHouseIcon = Integer.valueOf((int) R.mipmap.icon_no_house);
            Glide.with(coverTitleHolder.getCover()).load(noHouseIcon).into(coverTitleHolder.getCover());
            coverTitleHolder.getTitle().setText("暂无数据");
        } else if (viewHolder instanceof HouseViewHolder) {
            HouseViewHolder houseViewHolder = (HouseViewHolder) viewHolder;
            ArrayList<HouseData> arrayList = this.houseList;
            if (arrayList != null) {
                // Reached only for a non-empty list, where the row count equals the list size, so
                // position indexes a real house.
                HouseData houseData = arrayList.get(position);
                Intrinsics.checkExpressionValueIsNotNull(houseData, "mData!![position]");
                houseViewHolder.bind(houseData);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        RecyclerView.ViewHolder holder;
        // Type 0 arises only from a null or empty list, so this branch is taken for the single
        // placeholder row.
        if (type == 0) {
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getApp()).inflate(R.layout.view_no_data, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(mCon…iew_no_data,parent,false)");
            holder = new CoverTitleHolder(view);
        } else {
            // Inflated through the application object, with false so RecyclerView attaches the row
            // itself.
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getApp()).inflate(R.layout.item_owner_house_list, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(mCon…  false\n                )");
            holder = new HouseViewHolder(view);
        }
        return holder;
    }

    public static final class HouseViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView describeView;
        private TextView tagView;
        private TextView stateView;

        public HouseViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            // Each lookup result is checked, so a missing id in the row layout fails when the
            // holder is built rather than later during bind.
            View cover = view.findViewById(R.id.iv_cover);
            Intrinsics.checkExpressionValueIsNotNull(cover, "itemView.findViewById(R.id.iv_cover)");
            this.coverView = (ImageView) cover;
            View title = view.findViewById(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(title, "itemView.findViewById(R.id.tv_title)");
            this.titleView = (TextView) title;
            View describe = view.findViewById(R.id.tv_describe);
            Intrinsics.checkExpressionValueIsNotNull(describe, "itemView.findViewById(R.id.tv_describe)");
            this.describeView = (TextView) describe;
            View tag = view.findViewById(R.id.tv_tag);
            Intrinsics.checkExpressionValueIsNotNull(tag, "itemView.findViewById(R.id.tv_tag)");
            this.tagView = (TextView) tag;
            View state = view.findViewById(R.id.tv_state);
            Intrinsics.checkExpressionValueIsNotNull(state, "itemView.findViewById(R.id.tv_state)");
            this.stateView = (TextView) state;
        }

        public final void bind(HouseData houseData) {
            Intrinsics.checkParameterIsNotNull(houseData, "data");
            // Loading into the same view through Glide.with(view) replaces any earlier request on
            // that view, so a recycled holder does not show the previous house's picture.
            Glide.with(this.coverView).load(houseData.getMainPic()).into(this.coverView);
            this.titleView.setText(houseData.getHouseName());
            TextView textView = this.describeView;
            StringBuilder sb = new StringBuilder();
            // The description is the area, the ㎡ sign, a " | " separator, then whatever
            // getFloorOptions().get returns for the house's floor value; the room tag below is
            // looked up the same way with the house model.
            sb.append(houseData.getArea());
            sb.append("㎡");
            sb.append(" | ");
            FilterOptions filterOptions = FilterOptions.INSTANCE;
            sb.append(filterOptions.getFloorOptions().get(houseData.getFloor()));
            textView.setText(sb.toString());
            this.tagView.setText(filterOptions.getRoomOptions().get(houseData.getHouseModel()));
            // Rent state is only shown for houses of type 2
            if (houseData.getType() == 2) {
                // Set visible explicitly because a recycled holder may have been hidden by the
                // GONE branch for an earlier house.
                this.stateView.setVisibility(View.VISIBLE);
                // Each branch sets both text colour and background, so a recycled badge never
                // keeps the look of the other rent state. Rented uses gray text on the rented
                // background; unrented uses white text on the rent background.
                if (houseData.isRent()) {
                    this.stateView.setText("已租");
                    TextView stateText = this.stateView;
                    Application app = ShiSanYiApp.Companion.getApp();
                    // When getApp returns null, no colour or background is applied and a
                    // NullPointerException is thrown instead.
                    if (app != null) {
                        stateText.setBackground(app.getResources().getDrawable(R.drawable.bg_owner_house_state_rented));
                        TextView stateText2 = this.stateView;
                        Application app2 = ShiSanYiApp.Companion.getApp();
                        if (app2 != null) {
                            stateText2.setTextColor(app2.getResources().getColor(R.color.txt_gray));
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    this.stateView.setText("未租");
                    TextView stateText = this.stateView;
                    Application app = ShiSanYiApp.Companion.getApp();
                    if (app != null) {
                        stateText.setTextColor(app.getResources().getColor(R.color.white));
                        TextView stateText2 = this.stateView;
                        Application app2 = ShiSanYiApp.Companion.getApp();
                        if (app2 != null) {
                            stateText2.setBackground(app2.getResources().getDrawable(R.drawable.bg_owner_house_state_rent));
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            } else {
                // GONE rather than INVISIBLE, so houses of other types reserve no space for the
                // badge.
                this.stateView.setVisibility(View.GONE);
            }
        }
    }
}
