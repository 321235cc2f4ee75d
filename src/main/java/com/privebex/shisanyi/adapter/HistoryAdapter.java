/*
 * Fills a RecyclerView with history rows, where each HistoryData is either a house listing or a
 * service and is drawn by HistoryViewHolder.bind. When the list is null or empty it shows one
 * placeholder row built from view_no_data instead. getItemCount, getItemViewType and
 * onCreateViewHolder agree through the view type: 0 creates a CoverTitleHolder and any other value
 * creates a HistoryViewHolder. Callers pass in the list and two click listeners through setters,
 * and each setter refreshes the whole list. onBindViewHolder stores the row position as a tag on
 * the row and on its collect icon, so a shared listener can read it back and look the item up with
 * getItem.
 */
package com.privebex.shisanyi.adapter;

import android.app.Application;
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
import com.privebex.shisanyi.data.HistoryData;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given and null until setItems is called; while it is null or empty only the
     * placeholder row is shown.
     */
    private ArrayList<HistoryData> items;
    /**
     * One listener is shared by every history row, so it has to read the position from the clicked
     * view's tag.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Shared by the collect icons of all rows; the icon's tag holds the row position.
     */
    private View.OnClickListener collectClickListener;

    /**
     * Expects a position read from a view tag set in onBindViewHolder. Throws NullPointerException
     * when no list has been set and IndexOutOfBoundsException for a position outside the list.
     */
    public final HistoryData getItem(int i) {
        ArrayList<HistoryData> list = this.items;
        if (list != null) {
            Object item = list.get(i);
            Intrinsics.checkExpressionValueIsNotNull(item, "mData!![pos]");
            return (HistoryData)item;
        } else {
            Intrinsics.throwNpe();
            return null;
        }
    }

    /**
     * Refreshes every row so bound rows pick up the listener. A null listener is never applied in
     * onBindViewHolder, so rows keep any listener they already had.
     */
    public final void setCollectClickListener(View.OnClickListener listener) {
        this.collectClickListener = listener;
        this.notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because the item count, and with it the placeholder choice, may
     * change.
     */
    public final void setItems(ArrayList<HistoryData> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }

    public final void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        this.notifyDataSetChanged();
    }

    // Without data a single placeholder row is shown
    public int getItemCount() {
        int count;
        // Both a null and an empty list give a count of 1 for the placeholder; a list of 3 items
        // gives 3 rows.
        if (((this.items != null) ? this.items.size() : 0) == 0) {
            count = 1;
        } else {
            ArrayList<HistoryData> list = this.items;
            count = (list != null) ? list.size() : 0;
        }

        return count;
    }

    // 0 selects the placeholder view, any other value a history item
    public int getItemViewType(int position) {
        ArrayList<HistoryData> list;
        // Every row of a non-empty list gets the list size as its type, for example 5 for a list
        // of 5. onCreateViewHolder only compares this value against 0.
        int size = (list = this.items) != null ? list.size() : 0;

        return size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder only exists while the list is empty, so position is ignored here.
        if (holder instanceof CoverTitleHolder) {
            Glide.with(((CoverTitleHolder)holder).getCover()).load(R.mipmap.icon_no_house).into(((CoverTitleHolder) holder).getCover());
            ((CoverTitleHolder)holder).getTitle().setText((CharSequence)"暂无数据");
        } else if (holder instanceof HistoryAdapter.HistoryViewHolder) {
            ArrayList<HistoryData> list = this.items;
            if (list != null) {
                // The position is a valid index here because this holder type is only created when
                // the list has items.
                HistoryData data = list.get(position);
                Intrinsics.checkExpressionValueIsNotNull(data, "mData!![position]");
                ((HistoryAdapter.HistoryViewHolder)holder).bind(data);
                View itemView = holder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
                // The position tag is how itemClickListener learns which item was tapped; it is
                // reset on every bind because holders are reused for other positions.
                itemView.setTag(position);
                ((HistoryAdapter.HistoryViewHolder)holder).getCollectIcon().setTag(position);
                // Listeners are attached only when set, so a row bound before a listener exists
                // stays unclickable until the next refresh.
                if (this.itemClickListener != null) {
                    holder.itemView.setOnClickListener(this.itemClickListener);
                }

                if (this.collectClickListener != null) {
                    ((HistoryAdapter.HistoryViewHolder)holder).getCollectIcon().setOnClickListener(this.collectClickListener);
                }
            } else {
                Intrinsics.throwNpe();
            }
        }

    }

    /**
     * The second parameter is the view type from getItemViewType, not a position: 0 gives the
     * placeholder and anything else a history row.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return position == 0 ? (RecyclerView.ViewHolder)(new CoverTitleHolder(LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.view_no_data, parent, false))) : (RecyclerView.ViewHolder)(new HistoryAdapter.HistoryViewHolder(LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_history_list, parent, false)));
    }

    /**
     * Looks up all child views of item_history_list once in the constructor and reuses them on
     * every bind.
     */
    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private ImageView collectIcon;
        private TextView stateText;
        private TextView titleText;
        private TextView subText;
        private TextView tagText;
        private TextView priceText;
        private TextView unitText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // If any id is missing from the inflated layout, checkExpressionValueIsNotNull throws
            // when the holder is created.
            View view = itemView.findViewById(R.id.iv_cover);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.iv_cover)");
            this.coverImage = (ImageView)view;
            view = itemView.findViewById(R.id.iv_collect);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.iv_collect)");
            this.collectIcon = (ImageView)view;
            view = itemView.findViewById(R.id.tv_state);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_state)");
            this.stateText = (TextView)view;
            view = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_title)");
            this.titleText = (TextView)view;
            view = itemView.findViewById(R.id.tv_sub_str);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_sub_str)");
            this.subText = (TextView)view;
            view = itemView.findViewById(R.id.tv_tag);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_tag)");
            this.tagText = (TextView)view;
            view = itemView.findViewById(R.id.tv_price);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_price)");
            this.priceText = (TextView)view;
            view = itemView.findViewById(R.id.tv_unit);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_unit)");
            this.unitText = (TextView)view;
        }

        public final ImageView getCollectIcon() {
            return this.collectIcon;
        }

        // Prices are stored in hundredths; whole amounts are shown without decimals
        public final void bind(HistoryData data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            // Type 0 is a house and type 1 is a service. Any other type returns at once and leaves
            // the views as they were last bound.
            switch(data.getType()) {
                case 0:
                    // These views are made visible again because a service row bound earlier in
                    // this holder may have hidden them.
                    this.collectIcon.setVisibility(View.VISIBLE);
                    this.tagText.setVisibility(View.VISIBLE);
                    this.priceText.setVisibility(View.VISIBLE);
                    this.unitText.setVisibility(View.VISIBLE);
                    Glide.with((ImageView)this.coverImage).load(data.getMainPic()).into(this.coverImage);
                    this.titleText.setText((CharSequence)data.getHouseName());
                    // The house model code is used as an index into FilterOptions' house model
                    // labels.
                    this.tagText.setText(FilterOptions.INSTANCE.getHouseModels().get(data.getHouseModel()));
                    if (data.isCollected()) {
                        this.collectIcon.setImageResource(R.mipmap.icon_item_collect);
                    } else {
                        this.collectIcon.setImageResource(R.mipmap.icon_item_uncollect);
                    }

                    // houseType 0 shows a price per square metre, 1 a sale price and 2 a rent.
                    // Other values leave the price, unit and subtitle as last bound.
                    switch(data.getHouseType()) {
                        case 0:
                            // Whole amounts use integer division to avoid a trailing ".0". For
                            // example, 12300 gives 123.0 with remainder 0 and shows "¥ 123", while
                            // 12345 shows "¥ 123.45".
                            this.priceText.setText((CharSequence)((String)"¥ ") + ((double)data.getHousePrice() / 100.0D % (double)1 == (double)0 ? String.valueOf(data.getHousePrice() / 100) : String.valueOf((double)data.getHousePrice() / 100.0D)));
                            this.unitText.setText((CharSequence)((String)"万/㎡"));
                            this.subText.setText(new StringBuilder().append(data.getArea()).append('㎡').toString());
                            break;
                        case 1:
                            this.priceText.setText((CharSequence)((String)"¥ ") + ((double)data.getSalePrice() / 100.0D % (double)1 == (double)0 ? String.valueOf(data.getSalePrice() / 100) : String.valueOf((double)data.getSalePrice() / 100.0D)));
                            this.unitText.setText((CharSequence)((String)"万元"));
                            // The floor code is used as an index into FilterOptions' floor labels,
                            // after the area.
                            this.subText.setText(new StringBuilder().append(data.getArea()).append("㎡ | ").append(FilterOptions.INSTANCE.getFloors().get(data.getFloor())).toString());
                            break;
                        case 2:
                            this.priceText.setText((CharSequence)((String)"¥ ") + ((double)data.getHousePrice() / 100.0D % (double)1 == (double)0 ? String.valueOf(data.getHousePrice() / 100) : String.valueOf((double)data.getHousePrice() / 100.0D)));
                            // A unit of 0 means a daily rent and any other value a monthly one;
                            // the subtitle starts with the matching rent label.
                            if (data.getUnit() == 0) {
                                this.unitText.setText((CharSequence)((String)"/日"));
                                this.subText.setText(new StringBuilder().append("日租 | ").append(data.getArea()).append("㎡ | ").append(FilterOptions.INSTANCE.getFloors().get(data.getFloor())).toString());
                            } else {
                                this.unitText.setText((CharSequence)((String)"/月"));
                                this.subText.setText(new StringBuilder().append("月租 | ").append(data.getArea()).append("㎡ | ").append(FilterOptions.INSTANCE.getFloors().get(data.getFloor())).toString());
                            }
                            break;
                    }

                    // State 0 shows the state label and disables the row. It returns early so the
                    // reset at the end does not re-enable it.
                    if (data.getState() == 0) {
                        this.stateText.setVisibility(View.VISIBLE);
                        View itemView = this.itemView;
                        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
                        itemView.setEnabled(false);
                        return;
                    }
                    break;
                case 1:
                    // Services have no collect icon, tag or state label, so these are hidden for
                    // the reused holder.
                    this.collectIcon.setVisibility(View.GONE);
                    this.tagText.setVisibility(View.GONE);
                    this.stateText.setVisibility(View.GONE);
                    // Glide is tied to the application context here, and a null context throws
                    // NullPointerException before loading.
                    Application application = ShiSanYiApp.Companion.getContext();
                    if (application == null) {
                        Intrinsics.throwNpe();
                    }

                    Glide.with(application).load(data.getMainPic()).into(this.coverImage);
                    this.titleText.setText((CharSequence)data.getServiceName());
                    this.subText.setText((CharSequence)"保洁让你更健康，可消除90%…");
                    // serviceType 0 shows an hourly price and 1 hides the price views. Other
                    // values leave them as last bound.
                    switch(data.getServiceType()) {
                        case 0:
                            this.priceText.setVisibility(View.VISIBLE);
                            this.unitText.setVisibility(View.VISIBLE);
                            this.priceText.setText((CharSequence)((String)"¥ ") + ((double)data.getServicePrice() / 100.0D % (double)1 == (double)0 ? String.valueOf(data.getServicePrice() / 100) : String.valueOf((double)data.getServicePrice() / 100.0D)));
                            this.unitText.setText((CharSequence)((String)"/时"));
                            break;
                        case 1:
                            this.priceText.setVisibility(View.GONE);
                            this.unitText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    return;
            }

            // Reset for reused holders: without it, a holder last bound to a state-0 house would
            // stay disabled with its state label showing.
            this.stateText.setVisibility(View.GONE);
            View itemView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
            itemView.setEnabled(true);
        }
    }
}
