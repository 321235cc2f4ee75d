/*
 * Shows a list of rental orders, or a single placeholder row when there are none. setOrderList and
 * seven listener setters store state and call notifyDataSetChanged. getItemViewType returns the
 * list size, so onCreateViewHolder can pick the placeholder layout for 0 and the order layout
 * otherwise, and onBindViewHolder dispatches on the holder's class. Order rows are filled by the
 * inner OrderViewHolder.bind, which shows the price, cover, creation time and a state mark, and
 * decides from the pay and rent states which action buttons appear. Each action view is tagged
 * with its row position, so a shared listener can read the tag and call getOrderNumber.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.data.OrderData;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setOrderList is called; null and empty both produce the placeholder row.
     */
    private ArrayList<OrderData> orderList;

    /**
     * Shared by every row holder through getDateFormat. It renders creation times as
     * year-month-day and 24-hour hour:minute:second in the device's default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Each of the seven listeners is attached to the matching view in every bound order row. It
     * tells rows apart by the position tag on the clicked view.
     */
    private android.view.View.OnClickListener payClickListener;

    private android.view.View.OnClickListener cancelClickListener;

    private android.view.View.OnClickListener depositClickListener;

    private android.view.View.OnClickListener itemClickListener;

    private android.view.View.OnClickListener unsubscribeClickListener;

    private android.view.View.OnClickListener exchangeClickListener;

    private android.view.View.OnClickListener reletClickListener;

    public OrderAdapter() {
    }

    /**
     * Replacing the list refreshes all rows. This also switches between the placeholder and the
     * order layout when the size crosses zero.
     */
    public final void setOrderList(ArrayList<OrderData> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    /**
     * pos is a row position taken from a view tag set during binding; it must index the current
     * non-empty list.
     */
    public final String getOrderNumber(int pos) {
        return this.orderList.get(pos).getOrderNum();
    }

    public final SimpleDateFormat getDateFormat() {
        return this.dateFormat;
    }

    /**
     * Rebinding attaches the new listener to rows already on screen; binding only attaches
     * non-null listeners.
     */
    public final void setItemClickListener(android.view.View.OnClickListener listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    public final void setCancelClickListener(android.view.View.OnClickListener listener) {
        this.cancelClickListener = listener;
        notifyDataSetChanged();
    }

    public final void setPayClickListener(android.view.View.OnClickListener listener) {
        this.payClickListener = listener;
        notifyDataSetChanged();
    }

    public final void setDepositClickListener(android.view.View.OnClickListener listener) {
        this.depositClickListener = listener;
        notifyDataSetChanged();
    }

    public final void setExchangeClickListener(android.view.View.OnClickListener exchangeClickListener) {
        this.exchangeClickListener = exchangeClickListener;
        this.notifyDataSetChanged();
    }

    public final void setUnsubscribeClickListener(android.view.View.OnClickListener unsubscribeClickListener) {
        this.unsubscribeClickListener = unsubscribeClickListener;
        this.notifyDataSetChanged();
    }

    public final void setReletClickListener(android.view.View.OnClickListener reletClickListener) {
        this.reletClickListener = reletClickListener;
        this.notifyDataSetChanged();
    }

    // 无数据时显示一个空数据项
    @Override
    public int getItemCount() {
        // With a null or empty list the count is 1, the placeholder. The size call in the other
        // branch only runs when the list holds at least one order, so it never reaches a null
        // list.
        return (orderList != null ? orderList.size() : 0) == 0 ? 1 : orderList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type: 0 for a null or empty list and the list size otherwise.
        // For example, five orders give 5, which onCreateViewHolder treats as the order layout.
        return this.orderList != null? this.orderList.size() : 0;
    }


    /**
     * The holder class decides the branch. The placeholder gets the no-order image and the no-data
     * text. An order row is filled by bind, then the row and each of its six action views get the
     * position in their tag before listeners are attached.
     */
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, final int position) {

        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        if(viewHolder instanceof CoverTitleHolder) {
            CoverTitleHolder noDataHolder = (CoverTitleHolder)viewHolder;
            Glide.with(noDataHolder.getCover()).load(Integer.valueOf(R.mipmap.icon_no_order)).into(noDataHolder.getCover());
            noDataHolder.getTitle().setText("暂无数据");
        } else if(viewHolder instanceof OrderViewHolder) {

            OrderViewHolder holder = (OrderViewHolder) viewHolder;
            holder.bind(orderList.get(position));
            holder.getCancelView().setTag(position);
            holder.getUnsubscribeView().setTag(position);
            holder.itemView.setTag(position);
            holder.getDepositView().setTag(position);
            holder.getExchangeView().setTag(position);
            holder.getReletView().setTag(position);
            holder.getPayView().setTag(position);

            // Each attached listener receives the clicked view and reads the row from its tag.
            if(itemClickListener!=null){
                holder.itemView.setOnClickListener(itemClickListener);
            }


            if(cancelClickListener!=null){
                holder.getCancelView().setOnClickListener(cancelClickListener);
            }

            if(payClickListener!=null){
                holder.getPayView().setOnClickListener(payClickListener);
            }

            if(unsubscribeClickListener!=null) {
                holder.getUnsubscribeView().setOnClickListener(unsubscribeClickListener);
            }

            if (depositClickListener!=null){
                holder.getDepositView().setOnClickListener(depositClickListener);
            }
            if (exchangeClickListener!=null){
                holder.getExchangeView().setOnClickListener(exchangeClickListener);
            }
            if (reletClickListener!=null){
                holder.getReletView().setOnClickListener(reletClickListener);
            }



        }
    }

    /**
     * v is the view type from getItemViewType. 0 inflates the placeholder layout into a
     * CoverTitleHolder, and any other value inflates the order row layout into an OrderViewHolder.
     * Both inflate with attachToRoot false so that RecyclerView adds the view itself.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int v) {

        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");

        if(v==0){
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.view_no_data,viewGroup,false);
            // Throws if inflation returned null, so a holder never receives a null view.
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(mCon…iew_no_data,parent,false)");
            return new CoverTitleHolder(view);
        }else{
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_rent_order_list,viewGroup,false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(mCon…rder_list, parent, false)");
            return new OrderViewHolder(view);
        }
    }

    /**
     * Non-static so that bind can reach the adapter's shared date format. The constructor looks up
     * every child view once, and bind only changes text, images and visibility on those cached
     * views.
     */
    public final class OrderViewHolder extends RecyclerView.ViewHolder{

        private TextView identifierView;

        private TextView priceView;

        private ImageView coverView;

        private LinearLayout notPayLayout;

        private LinearLayout payedLayout;

        private TextView cancelView;

        private TextView payView;

        private TextView unsubscribeView;

        private TextView exchangeView;

        private TextView depositView;

        private TextView reletView;

        private ImageView stateView;

        private TextView timeView;

        public OrderViewHolder( @NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Each lookup is checked, so a layout missing any of these IDs fails while the holder
            // is built rather than later during bind.
            View view = itemView.findViewById(R.id.tv_identifier);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_identifier)");
            this.identifierView = (TextView) view;
            view = itemView.findViewById(R.id.tv_price);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_price)");
            this.priceView = (TextView) view;
            view = itemView.findViewById(R.id.iv_cover);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.iv_cover)");
            this.coverView = (ImageView) view;
            view = itemView.findViewById(R.id.ll_notpay);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.ll_notpay)");
            this.notPayLayout = (LinearLayout) view;
            view = itemView.findViewById(R.id.ll_payed);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.ll_payed)");
            this.payedLayout = (LinearLayout) view;
            view = itemView.findViewById(R.id.tv_cancel_order);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_cancel_order)");
            this.cancelView = (TextView) view;
            view = itemView.findViewById(R.id.tv_pay_order);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_pay_order)");
            this.payView = (TextView) view;
            view = itemView.findViewById(R.id.tv_unsubscribe);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_unsubscribe)");
            this.unsubscribeView = (TextView) view;
            view = itemView.findViewById(R.id.tv_exchange);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_exchange)");
            this.exchangeView = (TextView) view;
            view = itemView.findViewById(R.id.tv_deposit);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_deposit)");
            this.depositView = (TextView) view;
            view = itemView.findViewById(R.id.tv_relet);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_relet)");
            this.reletView = (TextView) view;
            view = itemView.findViewById(R.id.iv_state);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.iv_state)");
            this.stateView = (ImageView) view;
            view = itemView.findViewById(R.id.tv_time);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_time)");
            this.timeView = (TextView) view;

        }

        /**
         * These getters expose the action views so the adapter can tag them and attach listeners.
         */
        public final TextView getCancelView() {
            return this.cancelView;
        }

        public final TextView getDepositView() {
            return this.depositView;
        }

        public final TextView getExchangeView() {
            return this.exchangeView;
        }

        public final TextView getPayView() {
            return this.payView;
        }

        public final TextView getUnsubscribeView() {
            return this.unsubscribeView;
        }

        public final TextView getReletView() {
            return this.reletView;
        }

        /**
         * Visibility is set explicitly in each handled state because a holder is reused for
         * different orders. payState picks which button group is shown, and rentState narrows the
         * buttons inside the paid group.
         */
        public final void bind(@NotNull OrderData item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            this.identifierView.setText("房间编号  "+item.getIdentifier());
            Glide.with(this.coverView).load(item.getMainPic()).into(this.coverView);
            TextView target;
            StringBuilder builder;
            String part;
            // Unit 0 prices per day and any other unit per month. The rent price is in hundredths:
            // 150000 becomes 1500.0 with no fraction, so the getRentPrice()/100 form is shown.
            // 150050 becomes 1500.5 and keeps the decimal, giving "¥ 1500.5/月" for a monthly
            // order.
            if(item.getUnit()==0) {
                target = this.priceView;
                builder = new StringBuilder();
                builder.append("¥ ");
                //整除时不显示小数，否则显示小数
                part = (item.getRentPrice() / 100.0 % 1)== 0.0 ? String.valueOf(item.getRentPrice() / 100) : String.valueOf(item.getRentPrice() / 100.0);
                builder.append(part);
                part = "/日";
                builder.append(part);
                target.setText(builder.toString());
            } else {
                target = this.priceView;
                builder = new StringBuilder();
                builder.append("¥ ");
                part = (item.getRentPrice()/100.0 % 1) == 0.0 ? String.valueOf(item.getRentPrice() / 100) : String.valueOf(item.getRentPrice() / 100.0);
                builder.append(part);
                part = "/月";
                builder.append(part);
                target.setText(builder.toString());
            }
            // payState 0 shows only the unpaid group. 1 shows the paid group with the deposit
            // button hidden before rentState is checked. 2 and 3 hide both groups. 4 shows the
            // paid group with unsubscribe, exchange and relet hidden. Other values leave both
            // groups as they were.
            int state = item.getPayState();
            boolean hide;
            switch(state) {
                case 0:
                    this.notPayLayout.setVisibility(View.VISIBLE);
                    this.payedLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    this.notPayLayout.setVisibility(View.GONE);
                    this.payedLayout.setVisibility(View.VISIBLE);
                    this.depositView.setVisibility(View.GONE);

                    // rentState 0 shows unsubscribe, exchange and relet; 1 shows only unsubscribe;
                    // 2 shows only exchange. 3 shows the deposit button unless the deposit was
                    // already returned, and 4 shows relet unless a renewal exists. The deposit
                    // stays hidden from the step above except in 3.
                    state = item.getRentState();
                    switch(state) {
                        case 0:
                            unsubscribeView.setVisibility(View.VISIBLE);
                            exchangeView.setVisibility(View.VISIBLE);
                            reletView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            unsubscribeView.setVisibility(View.VISIBLE);
                            exchangeView.setVisibility(View.GONE);
                            reletView.setVisibility(View.GONE);
                            break;
                        case 2:
                            unsubscribeView.setVisibility(View.GONE);
                            exchangeView.setVisibility(View.VISIBLE);
                            reletView.setVisibility(View.GONE);
                            break;
                        case 3:
                            unsubscribeView.setVisibility(View.GONE);
                            exchangeView.setVisibility(View.GONE);
                            hide = item.isBackDeposit();
                            if (hide) {
                                depositView.setVisibility(View.GONE);
                            }else {
                                depositView.setVisibility(View.VISIBLE);
                            }
                            reletView.setVisibility(View.GONE);
                            break;
                        case 4:
                            unsubscribeView.setVisibility(View.GONE);
                            exchangeView.setVisibility(View.GONE);
                            hide=item.isHaveRenewal();
                            if (hide){
                                reletView.setVisibility(View.GONE);
                            }else {
                                reletView.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
                case 2:
                case 3:
                    this.notPayLayout.setVisibility(View.GONE);
                    this.payedLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    this.notPayLayout.setVisibility(View.GONE);
                    this.payedLayout.setVisibility(View.VISIBLE);
                    unsubscribeView.setVisibility(View.GONE);
                    exchangeView.setVisibility(View.GONE);
                    reletView.setVisibility(View.GONE);

                    // Here only the deposit button varies: rentState 4 hides it, while 3 and every
                    // other value show it unless isBackDeposit is true.
                    state = item.getRentState();
                    switch (state){
                        case 3:
                            hide = item.isBackDeposit();
                            if(hide) {
                                this.depositView.setVisibility(View.GONE);
                            }else {
                                this.depositView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 4:
                            this.depositView.setVisibility(View.GONE);
                            break;
                        default:
                            hide=item.isBackDeposit();
                            if (hide){
                                depositView.setVisibility(View.GONE);
                            }else {
                                depositView.setVisibility(View.VISIBLE);
                            }
                    }



                    break;
            }

            // The creation stamp is passed to Date as milliseconds since the epoch and formatted
            // with the adapter's shared pattern.
            this.timeView.setText("订单创建时间:"+getDateFormat().format(new Date(item.getCreateStamp())));
            // orderState 0 hides the mark but keeps its space, since INVISIBLE is used rather than
            // GONE. 1, 2 and 3 each show a different mark image. Other values leave the mark
            // unchanged.
            state = item.getOrderState();
            switch(state) {
                case 0:
                    this.stateView.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    this.stateView.setVisibility(View.VISIBLE);
                    this.stateView.setImageResource(R.mipmap.icon_mark_unsubscribe);
                    break;
                case 2:
                    this.stateView.setVisibility(View.VISIBLE);
                    this.stateView.setImageResource(R.mipmap.icon_mark_relet);
                    break;
                case 3:
                    this.stateView.setVisibility(View.VISIBLE);
                    this.stateView.setImageResource(R.mipmap.icon_mark_rentchange);
                    break;
            }
        }
    }
}
