/*
 * Feeds a RecyclerView with income records and shows one placeholder row when there are none.
 * setIncomes replaces the list reference and rebinds everything. getItemCount and getItemViewType
 * both read the list size, and onCreateViewHolder turns view type 0 into a placeholder holder and
 * any other value into an IncomeViewHolder. onBindViewHolder then dispatches on the holder's
 * class: it fills the placeholder with a fixed icon and text, or hands the record at that position
 * to IncomeViewHolder.bind, which writes the id, a type label and a signed amount.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.CoverTitleHolder;
import com.privebex.shisanyi.data.IncomeData;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class IncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and never copied here; null is treated exactly like an empty list by the
     * count and type methods.
     */
    private ArrayList<IncomeData> incomes;

    public final void setIncomes(ArrayList<IncomeData> arrayList) {
        this.incomes = arrayList;
        // Rebinds every row, since the adapter keeps no record of which items differ from the
        // previous list.
        notifyDataSetChanged();
    }

    // An empty list still shows one placeholder row
    @Override
    public int getItemCount() {
        ArrayList<IncomeData> arrayList = this.incomes;
        // A null list gives 0 in the inner test, so the outer test returns 1 before
        // arrayList.size() is ever called on null; a list of three returns 3.
        return (arrayList != null ? arrayList.size() : 0) == 0 ? 1 : arrayList.size();
    }

    // View type 0 selects the "no data" placeholder layout
    @Override
    public int getItemViewType(int position) {
        ArrayList<IncomeData> arrayList = this.incomes;
        // Every row of a non-empty list gets the list size as its type, e.g. 3 for three records.
        // That value is nonzero and so reaches the income layout, and it never depends on
        // position.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The holder's class, not the position, decides what is drawn, matching the choice made
        // from the view type in onCreateViewHolder.
        if (holder instanceof CoverTitleHolder) {
            CoverTitleHolder coverTitleHolder = (CoverTitleHolder) holder;
            Integer noHouseIcon = Integer.valueOf((int) R.mipmap.icon_no_house);
            Glide.with(coverTitleHolder.getCover()).load(noHouseIcon).into(coverTitleHolder.getCover());
            coverTitleHolder.getTitle().setText("暂无数据");
        } else if (holder instanceof IncomeViewHolder) {
            IncomeViewHolder incomeViewHolder = (IncomeViewHolder) holder;
            ArrayList<IncomeData> arrayList = this.incomes;
            // Income holders exist only for a non-empty list, so the null branch ends in a
            // NullPointerException instead of binding.
            if (arrayList != null) {
                IncomeData incomeData = arrayList.get(position);
                Intrinsics.checkExpressionValueIsNotNull(incomeData, "mData!![position]");
                incomeViewHolder.bind(incomeData);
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
        if (type == 0) {
            // Inflates through the application object rather than the parent's context, passing
            // false so RecyclerView attaches the row itself.
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getApp()).inflate(R.layout.view_no_data, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(mCon…iew_no_data,parent,false)");
            holder = new CoverTitleHolder(view);
        } else {
            View view = LayoutInflater.from(ShiSanYiApp.Companion.getApp()).inflate(R.layout.item_income_list, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(mCon…come_list, parent, false)");
            holder = new IncomeViewHolder(view);
        }
        return holder;
    }

    public static final class IncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView idView;
        private TextView typeView;
        private TextView incomeView;

        public IncomeViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            this.idView = (TextView) view.findViewById(R.id.tv_id);
            this.typeView = (TextView) view.findViewById(R.id.tv_type);
            this.incomeView = (TextView) view.findViewById(R.id.tv_income);
        }

        public final void bind(IncomeData incomeData) {
            Intrinsics.checkParameterIsNotNull(incomeData, "data");
            TextView idText = this.idView;
            Intrinsics.checkExpressionValueIsNotNull(idText, "id");
            idText.setText(incomeData.getIdentifier());
            // Type 1 is labelled 提现 with a minus sign and type 0 is labelled 租金 with a plus sign.
            // Any other type sets only the id text and leaves the type and amount views as they
            // were.
            int type = incomeData.getType();
            if (type != 0) {
                if (type == 1) {
                    TextView typeText = this.typeView;
                    Intrinsics.checkExpressionValueIsNotNull(typeText, "type");
                    typeText.setText("提现");
                    TextView incomeText = this.incomeView;
                    Intrinsics.checkExpressionValueIsNotNull(incomeText, "income");
                    StringBuilder sb = new StringBuilder();
                    sb.append("- ");
                    int price = incomeData.getPrice();
                    double priceValue = (double) price;
                    Double.isNaN(priceValue);
                    // Price is stored in cents; whole amounts are shown without decimals
                    double amount = priceValue / 100.0d;
                    double unit = (double) 1;
                    Double.isNaN(unit);
                    // The remainder test picks the text. Price 1250 gives 12.5, remainder 0.5, so
                    // "12.5" is shown; price 1200 gives 12.0, remainder 0, so integer division
                    // prints "12" with no trailing ".0".
                    sb.append(amount % unit != 0.0d ? String.valueOf(amount) : String.valueOf(price / 100));
                    incomeText.setText(sb.toString());
                    return;
                }
                return;
            }
            TextView typeText = this.typeView;
            Intrinsics.checkExpressionValueIsNotNull(typeText, "type");
            typeText.setText("租金");
            TextView incomeText = this.incomeView;
            Intrinsics.checkExpressionValueIsNotNull(incomeText, "income");
            StringBuilder sb = new StringBuilder();
            sb.append("+ ");
            int price = incomeData.getPrice();
            double priceValue = (double) price;
            Double.isNaN(priceValue);
            double amount = priceValue / 100.0d;
            double unit = (double) 1;
            Double.isNaN(unit);
            // Same formatting as the type 1 branch, so a price of 1200 is shown as "+ 12".
            sb.append(amount % unit != 0.0d ? String.valueOf(amount) : String.valueOf(price / 100));
            incomeText.setText(sb.toString());
        }
    }
}
