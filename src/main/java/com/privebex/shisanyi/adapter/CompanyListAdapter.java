/*
 * Binds a list of HouseData rental listings into HouseDesignCardHolder cards. setHouses supplies
 * the data, and onBindViewHolder fills the cover, name, price, rent period, area, room layout,
 * district and collect icon. Item clicks and collect clicks go to two shared listeners. Each bind
 * stores the position as the view's tag, so a listener can read it back and pass it to getHouseId.
 * Every setter refreshes the whole list.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.adapter.holder.HouseDesignCardHolder;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.ArrayList;

public final class CompanyListAdapter extends RecyclerView.Adapter<HouseDesignCardHolder> {

    private ArrayList<HouseData> houses;
    private Context context;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener collectClickListener;

    public CompanyListAdapter(@NonNull Context context) {
        super();
        this.context = context;
    }

    /**
     * Looks up the id by list position, such as the tag stored on a clicked view. It needs
     * setHouses to have supplied a list that covers pos.
     */
    @NonNull
    public final String getHouseId(int pos) {
        String houseId = houses.get(pos).getId();
        return houseId;
    }

    public final View.OnClickListener getCollectClickListener() {
        return this.collectClickListener;
    }

    public final View.OnClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    /**
     * Refreshing here lets rows already on screen pick up the new listener, because listeners are
     * attached only during binding.
     */
    public final void setCollectClickListener(@Nullable View.OnClickListener collectClickListener) {
        this.collectClickListener = collectClickListener;
        notifyDataSetChanged();
    }

    public final void setHouses(@Nullable ArrayList<HouseData> data) {
        this.houses = data;
        notifyDataSetChanged();
    }

    public final void setItemClickListener(
            @Nullable View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HouseDesignCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_index_company, parent,
                false);
        return new HouseDesignCardHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull HouseDesignCardHolder holder, int position) {
        HouseData coverHouse = houses != null ? houses.get(position) : null;
        String mainPic = coverHouse != null ? coverHouse.getMainPic() : null;
        holder.getCover().setImageURI(mainPic != null ? mainPic : "");
        holder.getTitle().setText(houses.get(position).getHouseName());
        // Divides the price by 100 and drops the fraction when it is whole. With an integer price,
        // 12300 gives "¥/123" and 12345 gives "¥/123.45".
        holder.getPrice().setText("¥/" + ((houses.get(position).getPrice()) / 100.0 % 1 == 0 ? String.valueOf((houses.get(position).getPrice()) / 100) : String.valueOf((houses.get(position).getPrice()) / 100.0)));
        // Unit 0 shows daily rent and unit 1 shows monthly rent; any other value leaves the text
        // as it was.
        switch (houses.get(position).getUnit()) {
            case 0:
                holder.getTime().setText("日租");
                break;
            case 1:
                holder.getTime().setText("月租");
                break;
        }

        holder.getArea().setText((houses.get(position).getArea()) + "㎡");
        // houseModel selects an entry of the shared room options, and String.valueOf turns that
        // entry into text.
        holder.getHouseDesign().setText(String.valueOf(FilterOptions.INSTANCE.getRoomOptions().get(houses.get(position).getHouseModel())));
        holder.getLocation().setText(houses.get(position).getDistrictName());
        holder.getCollect().setImageResource(houses.get(position).isCollected() ? R.mipmap.icon_item_collect : R.mipmap.icon_item_uncollect);

        // Listeners are attached only when set. The tag is the bound position, which the listener
        // reads to learn which row was clicked.
        if (itemClickListener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        if (collectClickListener != null) {
            holder.getCollect().setTag(position);
            holder.getCollect().setOnClickListener(collectClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setHouses is called.
        return houses != null ? houses.size() : 0;
    }
}
