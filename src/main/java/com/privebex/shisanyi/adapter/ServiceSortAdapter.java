/*
 * Lists sort options from QueryData entries, showing each entry's key and highlighting the row at
 * selectedPosition with the selection colour and a visible marker. Each row's view carries its
 * position as its tag for the one shared click listener, and getItemValue maps a position to the
 * entry's value rather than the displayed key. Each setter stores its value and rebinds all rows.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.data.QueryData;

import java.util.ArrayList;

public final class ServiceSortAdapter extends RecyclerView.Adapter<ServiceSortAdapter.ServiceSortHolder> {
    private Context context;
    private ArrayList<QueryData> items;
    private View.OnClickListener itemClickListener;
    /**
     * Defaults to 0, so the first row starts highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public ServiceSortAdapter(Context context) {
        super();
        this.context = context;
    }

    public final String getItemValue(int position) {
        return this.items.get(position).getValue();
    }

    public final void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ServiceSortHolder holder, int position) {
        holder.bind(this.items.get(position));
        // Both branches set colour and marker visibility so a recycled holder never keeps an old
        // highlight; INVISIBLE keeps the marker's space so the row layout does not shift.
        if (this.selectedPosition == position) {
            holder.getTitleView().setTextColor(this.context.getResources().getColor(R.color.tab_select));
            holder.getSelectView().setVisibility(View.VISIBLE);
        } else {
            holder.getTitleView().setTextColor(this.context.getResources().getColor(R.color.txt_black));
            holder.getSelectView().setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(Integer.valueOf(position));
        if (this.itemClickListener != null)
            holder.itemView.setOnClickListener(this.itemClickListener);
    }

    public final void setItems(ArrayList<QueryData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Rebinds every row so both the old and the new selection repaint.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; unlike the coupon list, no placeholder row is shown.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public ServiceSortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_service_sort_list, parent, false);
        return new ServiceSortHolder(view);
    }

    public static final class ServiceSortHolder extends RecyclerView.ViewHolder {
        private View selectView;
        private TextView titleView;

        public ServiceSortHolder(View itemView) {
            super(itemView);
            this.titleView = ((TextView) itemView.findViewById(R.id.tv_title));
            this.selectView = itemView.findViewById(R.id.view_select);
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final View getSelectView() {
            return this.selectView;
        }

        public final void bind(QueryData data) {
            this.titleView.setText(data.getKey());
        }
    }
}
