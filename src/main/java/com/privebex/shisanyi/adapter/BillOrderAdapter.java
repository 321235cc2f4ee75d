/*
 * Shows a list of orders for invoicing, or a single placeholder row when the list is null or
 * empty, and lets the user pick up to ten orders. The selection is kept as order numbers in
 * selectedOrderNums, and totalPrice holds a running sum of the picked orders' prices. The row
 * click handler updates both together and then rebinds every row. Each bind reads the selection to
 * choose the chosen or unchosen tick icon. BillOrderHolder fills the row from an OrderData, and
 * the order's invoice state decides whether the row can be picked at all.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.data.OrderData;

import java.util.ArrayList;

public final class BillOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setOrderList is called; getItemCount and getItemViewType treat null the same as
     * an empty list.
     */
    private ArrayList<OrderData> orderList;

    /**
     * Order numbers of the picked rows. The click handler adds a number only when it is not
     * already present, and adds nothing once ten are held.
     */
    private ArrayList<String> selectedOrderNums = new ArrayList<>();

    /**
     * Sum of getOrderPrice over the picked orders, in the same hundredth units that bindData
     * divides by 100 for display.
     */
    private int totalPrice;

    public final ArrayList<OrderData> getOrderList() {
        return this.orderList;
    }

    public final void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public final void setOrderList(ArrayList<OrderData> dataList) {
        this.orderList = dataList;
        this.notifyDataSetChanged();
    }

    public final ArrayList<String> getSelectedOrderNums() {
        return this.selectedOrderNums;
    }

    /**
     * Replaces the selection and redraws the rows but leaves totalPrice as it is, so the total
     * matches the new selection only if setTotalPrice is also called.
     */
    public final void setSelectedOrderNums(ArrayList<String> value) {
        this.selectedOrderNums = value;
        this.notifyDataSetChanged();
    }

    public final int getTotalPrice() {
        return this.totalPrice;
    }


    @Override
    public int getItemCount() {
        ArrayList<OrderData> list = this.orderList;
        // A null or empty list still reports one item so the placeholder row can show: 0 orders
        // gives 1, and 3 orders give 3.
        if ((list != null ? list.size() : 0) == 0) {
            return 1;
        } else {
            list = this.orderList;
            return list != null ? list.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<OrderData> list = this.orderList;
        // Type 0 (placeholder) when there are no orders, otherwise type 1 for every position;
        // onCreateViewHolder branches on this value.
        return (list != null ? list.size() : 0) != 0 ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int selectRes;

        if (holder instanceof CoverTitleHolder) {
            ((CoverTitleHolder) holder).getCover().setImageResource(R.mipmap.icon_no_order);
            ((CoverTitleHolder) holder).getTitle().setText("暂无数据");
        } else {
          if (holder instanceof BillOrderHolder) {
              BillOrderHolder holders = (BillOrderHolder) holder;
              ArrayList<OrderData> orders = this.orderList;

              // No null check is needed here because a BillOrderHolder is only created when the
              // list has orders.
              OrderData order = orders.get(position);
              holders.bindData(order);
              // The position is captured at bind time, and the handler rereads the order at that
              // position on each tap.
              holder.itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      // toggle the order in the selection and keep the total price in step
                      if (getSelectedOrderNums().indexOf(getOrderList().get(position).getOrderNum()) == -1) {
                          // Only adding is capped. With ten numbers already picked, a tap on an
                          // unpicked row shows a toast and changes nothing, while taps on picked
                          // rows still remove them.
                          if (getSelectedOrderNums().size() == 10) {
                              Toast.makeText(ShiSanYiApp.Companion.getMContext(), "最多可选10个订单！", Toast.LENGTH_SHORT)
                                      .show();
                          } else {
                              getSelectedOrderNums().add(getOrderList().get(position).getOrderNum());
                              // Example: a picked total of 5000 plus an order priced 1250 gives
                              // 6250.
                              setTotalPrice(getTotalPrice() + getOrderList().get(position).getOrderPrice());
                          }
                      } else {
                          // Removes the matching order number and takes its price off the total,
                          // so the total keeps mirroring the selection.
                          getSelectedOrderNums().remove(getOrderList().get(position).getOrderNum());
                          setTotalPrice(getTotalPrice() - getOrderList().get(position).getOrderPrice());
                      }
                      notifyDataSetChanged();
                  }
              });
              ArrayList<String> selected = this.selectedOrderNums;
              ArrayList<OrderData> currentOrders = this.orderList;
              OrderData current = currentOrders.get(position);
              // The icon is set on every bind, not only on change, because holders are reused
              // across positions and would otherwise keep another row's icon.
              if (selected.indexOf(current.getOrderNum()) == -1) {
                selectRes = R.mipmap.icon_pay_unchoose;
              } else {
                  selectRes = R.mipmap.icon_pay_choose;
              }

              holders.getSelectImage().setImageResource(selectRes);
          }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType 0 inflates the empty-state layout; any other value gets an order row.
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(ShiSanYiApp.Companion.getMContext());
            view = inflater.inflate(R.layout.view_no_data, parent, false);
            return new CoverTitleHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(ShiSanYiApp.Companion.getMContext());
            view = inflater.inflate(R.layout.item_bill_order_list, parent, false);
            return new BillOrderAdapter.BillOrderHolder(view);
        }
    }

    /**
     * Holds the views of one order row, looked up once in the constructor, and fills them from an
     * OrderData in bindData.
     */
    public static final class BillOrderHolder  extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView numText;
        private TextView countText;
        private TextView stateText;
        private TextView priceText;
        private final ImageView selectImage;

        public final ImageView getSelectImage() {
            return this.selectImage;
        }

        public final void bindData(OrderData data) {

            double yuan;
            int wholeYuan;
            String price;
            // Type 0 rows show the main picture and the identifier, with the count hidden. Other
            // types show the service picture and name, plus a use count when serviceType is
            // nonzero.
            if (data.getType() == 0) {
                Glide.with(this.coverImage).load(data.getMainPic()).into(this.coverImage);
                this.numText.setText("房间编号:" + data.getIdentifier());
                // Each branch sets countText's visibility explicitly because a reused row may
                // still carry the previous row's setting.
                this.countText.setVisibility(View.GONE);
            } else {
                Glide.with(this.coverImage).load(data.getPicture()).into(this.coverImage);
                this.numText.setText(String.valueOf(data.getServiceName()));
                if (data.getServiceType() != 0) {
                    this.countText.setVisibility(View.VISIBLE);
                    this.countText.setText(data.getServiceNum() + "次");
                } else {
                    this.countText.setVisibility(View.GONE);
                }
            }

            TextView priceView = this.priceText;
            StringBuilder builder = (new StringBuilder()).append("¥ ");
            int orderPrice = data.getOrderPrice();
            // The price is held in hundredths. For example, 12300 gives yuan 123.0 and wholeYuan
            // 123, shown as "¥ 123", while 12350 gives 123.5, shown as "¥ 123.5" through
            // String.valueOf(double).
            yuan = (double) orderPrice / 100.0;
            wholeYuan = orderPrice / 100;
            // whole amounts are shown without decimals
            if (yuan % (double) 1 == 0.0D) {
                price = String.valueOf(wholeYuan);
            } else {
                price = String.valueOf(yuan);
            }

            priceView.setText(builder.append(price).toString());
                    int invoiceState = data.getInvoiceState();
                        // Invoice state 0 makes the row pickable, with the tick shown and the item
                        // enabled. States 1 and 2 hide the tick and disable the item, so taps no
                        // longer reach the selection click handler. Any other value changes none
                        // of these views, leaving whatever a previous bind set.
                        switch(invoiceState) {
                            case 0:
                                this.stateText.setBackground(ShiSanYiApp.Companion.getMContext().getResources().getDrawable(R.drawable.bg_item_tag));
                                this.stateText.setTextColor(ShiSanYiApp.Companion.getMContext().getResources().getColor(R.color.tab_select));
                                this.selectImage.setVisibility(View.VISIBLE);
                                this.stateText.setText("可开票");
                                this.itemView.setEnabled(true);
                                break;
                            case 1:
                                this.stateText.setBackground(ShiSanYiApp.Companion.getMContext().getResources().getDrawable(R.drawable.bg_unvalueable_tag));
                                this.stateText.setTextColor(ShiSanYiApp.Companion.getMContext().getResources().getColor(R.color.txt_black));
                                this.selectImage.setVisibility(View.GONE);
                                this.stateText.setText("开票中");
                                this.itemView.setEnabled(false);
                                break;
                            case 2:
                                this.stateText.setBackground(ShiSanYiApp.Companion.getMContext().getResources().getDrawable(R.drawable.bg_unvalueable_tag));
                                this.stateText.setTextColor(ShiSanYiApp.Companion.getMContext().getResources().getColor(R.color.txt_black));
                                this.selectImage.setVisibility(View.GONE);
                                this.stateText.setText("已开票");
                                this.itemView.setEnabled(false);
                                break;
                            default:
                                break;
                        }

            }



        /**
         * Each findViewById result is cast directly, so the order-row layout must contain all six
         * ids with matching view types.
         */
        public BillOrderHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.iv_cover);
            this.coverImage = (ImageView) view;
            view = itemView.findViewById(R.id.tv_num);
            this.numText = (TextView) view;
            view = itemView.findViewById(R.id.tv_set_count);
            this.countText = (TextView) view;
            view = itemView.findViewById(R.id.tv_bill_state);
            this.stateText = (TextView) view;
            view = itemView.findViewById(R.id.tv_price);
            this.priceText = (TextView) view;
            view = itemView.findViewById(R.id.iv_select);
            this.selectImage = (ImageView) view;
        }
    }
}
