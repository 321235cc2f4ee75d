/*
 * Shows a list of coupons in a RecyclerView, or a single placeholder row when the list is null or
 * empty. getItemCount and getItemViewType together decide the kind of row: view type 0 builds a
 * CoverTitleHolder from the no-data layout, and any other type builds a CouponViewHolder. Binding
 * a coupon row hands text, price and colours to CouponViewHolder.bind, passing whether the
 * coupon's id equals selectedCouponId, and then applies the adapter-wide state. Every setter
 * stores its value and calls notifyDataSetChanged, so all visible rows are rebound from the shared
 * fields.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.data.CouponData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String selectedCouponId = "";
    private View.OnClickListener itemClickListener;
    private ArrayList<CouponData> coupons;
    /**
     * Only the value 1 changes binding: it draws every coupon row with the valuable backgrounds,
     * hides its state label and disables it, whatever bind chose; the default -1 leaves bind's
     * result alone.
     */
    private int state = -1;

    /**
     * Expects the position of a real coupon row; the placeholder row shown for an empty list has
     * no coupon behind it.
     */
    public final CouponData getCoupon(int position) {
        return this.coupons.get(position);
    }

    public final String getSelectedCouponId() {
        return this.selectedCouponId;
    }

    public final void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Must not be null, because onBindViewHolder calls equals on it for every coupon row; the
     * matching row gets the select backgrounds if its coupon is effective.
     */
    public final void setSelectedCouponId(String value) {
        this.selectedCouponId = value;
        notifyDataSetChanged();
    }

    public final void setCoupons(ArrayList<CouponData> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = this.coupons != null ? this.coupons.size() : 0;
        // an empty list still shows one "no coupon" row
        return count == 0 ? 1 : count;
    }

    /**
     * Returns the list size, so all coupon rows share one view type; for example, 3 coupons give
     * type 3 for each row, while an empty or null list gives 0 for the lone placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 selects the empty placeholder, any other value a coupon row
        return this.coupons != null ? this.coupons.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CoverTitleHolder) {
            ((CoverTitleHolder) holder).getCover().setImageResource(R.mipmap.icon_no_coupon);
            ((CoverTitleHolder) holder).getTitle().setText("暂无优惠券");
        } else if (holder instanceof CouponAdapter.CouponViewHolder) {
            CouponAdapter.CouponViewHolder couponHolder = (CouponAdapter.CouponViewHolder) holder;
            CouponData coupon = this.coupons.get(position);
            String selectedId = this.selectedCouponId;
            couponHolder.bind(coupon, selectedId.equals(this.coupons.get(position).getCouponId()));
            // The position is stored as the tag so the one shared click listener can tell which
            // row was tapped.
            holder.itemView.setTag(Integer.valueOf(position));
            if (this.itemClickListener != null)
                holder.itemView.setOnClickListener(this.itemClickListener);
            // Runs after bind so it overrides bind's backgrounds, state label and enabled flag;
            // price and unit take the highlight colour even for coupons that are not effective.
            if (this.state == 1) {
                couponHolder.getStateView().setVisibility(View.GONE);
                holder.itemView.setEnabled(false);
                couponHolder.getLeftLayout().setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_valueable_left));
                couponHolder.getRightLayout().setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_valueable_right));
                couponHolder.getPriceView().setTextColor(ShiSanYiApp.Companion.getApplication().getResources().getColor(R.color.tab_select));
                couponHolder.getUnitView().setTextColor(ShiSanYiApp.Companion.getApplication().getResources().getColor(R.color.tab_select));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 only arises for the placeholder row from getItemViewType; every other type is a
        // coupon row.
        if (viewType == 0) {
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getApplication()).inflate(R.layout.view_no_data, parent, false);
            return new CoverTitleHolder(view);
        }
        View view = LayoutInflater.from(ShiSanYiApp.Companion.getApplication()).inflate(R.layout.item_coupon_list, parent, false);
        return new CouponAdapter.CouponViewHolder(view);
    }

    public static final class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView priceView;
        private TextView stateView;
        private TextView titleView;
        private TextView describeView;
        private TextView rangeView;
        private TextView durationView;
        private LinearLayout rightLayout;
        private LinearLayout leftLayout;
        private TextView unitView;
        private final SimpleDateFormat dateFormat;

        public CouponViewHolder(View itemView) {
            super(itemView);
            this.priceView = ((TextView) itemView.findViewById(R.id.tv_price));
            this.titleView = ((TextView) itemView.findViewById(R.id.tv_title));
            this.rangeView = ((TextView) itemView.findViewById(R.id.tv_range));
            this.durationView = ((TextView) itemView.findViewById(R.id.tv_duration));
            this.stateView = ((TextView) itemView.findViewById(R.id.tv_state));
            this.leftLayout = ((LinearLayout) itemView.findViewById(R.id.ll_left));
            this.rightLayout = ((LinearLayout) itemView.findViewById(R.id.ll_right));
            this.unitView = ((TextView) itemView.findViewById(R.id.tv_unit));
            this.describeView = ((TextView) itemView.findViewById(R.id.tv_describe));
            // One formatter per holder, using the default locale and time zone; the pattern gives
            // a four-digit year, then a two-digit month and a two-digit day, separated by dots.
            this.dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        }

        public final LinearLayout getLeftLayout() {
            return this.leftLayout;
        }

        public final TextView getPriceView() {
            return this.priceView;
        }

        public final TextView getStateView() {
            return this.stateView;
        }

        public final TextView getUnitView() {
            return this.unitView;
        }

        public final LinearLayout getRightLayout() {
            return this.rightLayout;
        }

        /**
         * Fills every view from the coupon and picks colours and backgrounds from isEffective and
         * selected. Because holders are recycled, each branch sets visibility and colour
         * explicitly; service or type codes outside 0 to 2 leave their views as an earlier bind
         * left them.
         */
        public final void bind(CouponData coupon, boolean selected) {
            this.titleView.setText(coupon.getName());
            switch (coupon.getService()) {
                case 0:
                    this.rangeView.setText("可用于所有服务使用");
                    break;
                case 1:
                    this.rangeView.setText("仅限于租房服务使用");
                    break;
                case 2:
                    this.rangeView.setText("仅限于日常保洁使用");
                    break;
            }
            // Start and end stamps are read as milliseconds since the epoch and joined with a
            // hyphen after the validity label.
            this.durationView.setText("有效期：" + this.dateFormat.format(new Date(coupon.getStartStamp())) + '-' + this.dateFormat.format(new Date(coupon.getEndStamp())));
            switch (coupon.getType()) {
                case 0: {
                    this.unitView.setVisibility(View.VISIBLE);
                    // amounts are in cents; whole yuan are shown without decimals
                    int value = coupon.getValue();
                    double yuan = value / 100.0D;
                    int wholeYuan = value / 100;
                    // Example: value 1250 gives yuan 12.5 and the text "12.5"; value 1200 gives
                    // 12.0, whose remainder is 0, so the int 12 prints as "12" instead of "12.0".
                    this.priceView.setText(yuan % 1 == 0.0D ? String.valueOf(wholeYuan) : String.valueOf(yuan));
                    this.describeView.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    this.unitView.setVisibility(View.VISIBLE);
                    int decreaseValue = coupon.getDecreaseValue();
                    double yuan = decreaseValue / 100.0D;
                    int wholeYuan = decreaseValue / 100;
                    this.priceView.setText(yuan % 1 == 0.0D ? String.valueOf(wholeYuan) : String.valueOf(yuan));
                    // Effective type 0 hides the threshold text; any other value shows reachValue
                    // as it is, without the cents conversion applied to the amount.
                    if (coupon.getEffectiveType() == 0) {
                        this.describeView.setVisibility(View.GONE);
                    } else {
                        this.describeView.setVisibility(View.VISIBLE);
                        this.describeView.setText("满" + coupon.getReachValue() + "元可使用");
                    }
                    break;
                }
                // Discount coupons show the discount number followed by the discount character,
                // with the currency unit hidden.
                case 2:
                    this.unitView.setVisibility(View.GONE);
                    this.priceView.setText(coupon.getDiscount() + "折");
                    this.describeView.setVisibility(View.GONE);
                    break;
            }
            if (coupon.isEffective()) {
                this.priceView.setTextColor(ShiSanYiApp.Companion.getApplication().getResources().getColor(R.color.tab_select));
                this.unitView.setTextColor(ShiSanYiApp.Companion.getApplication().getResources().getColor(R.color.tab_select));
                this.stateView.setVisibility(View.GONE);
                // Selection only changes the background of effective coupons; a coupon that is not
                // effective stays gray even when its id matches.
                if (selected) {
                    this.leftLayout.setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_select_left));
                    this.rightLayout.setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_select_right));
                } else {
                    this.leftLayout.setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_valueable_left));
                    this.rightLayout.setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_valueable_right));
                }
            } else {
                this.leftLayout.setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_unvalueable_left));
                this.rightLayout.setBackground(ShiSanYiApp.Companion.getApplication().getResources().getDrawable(R.mipmap.bg_coupon_unvalueable_right));
                this.priceView.setTextColor(ShiSanYiApp.Companion.getApplication().getResources().getColor(R.color.txt_gray));
                this.stateView.setTextColor(ShiSanYiApp.Companion.getApplication().getResources().getColor(R.color.txt_gray));
                this.unitView.setTextColor(ShiSanYiApp.Companion.getApplication().getResources().getColor(R.color.txt_gray));
                this.stateView.setVisibility(View.VISIBLE);
            }
            // Coupons that are not effective are disabled; adapter state 1 later disables every
            // row anyway.
            this.itemView.setEnabled(coupon.isEffective());
        }
    }
}
