/*
 * Binds a list of AddressData to rows of item_address_list, one row per element. Each row's
 * position goes into the tags of the row, the edit view and the delete view, and getAddress turns
 * such a tag back into its address. The list and the three listeners are plain fields, and every
 * setter calls notifyDataSetChanged so rows already on screen are rebound with the new data or
 * listener. The adapter keeps the caller's list reference, so later changes to that list show only
 * after another setData or notify call.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.data.AddressData;

import java.util.ArrayList;

/**
 * The user's service addresses. Edit, delete and the row itself report their position as the
 * tapped view's tag.
 */
public final class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {
    private ArrayList<AddressData> addresses;
    private View.OnClickListener editListener;
    private View.OnClickListener deleteListener;
    private View.OnClickListener itemListener;

    public final void setData(ArrayList<AddressData> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public final AddressData getAddress(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, and
        // NullPointerException if setData has not been called.
        return this.addresses.get(position);
    }

    public final void setEditListener(View.OnClickListener listener) {
        this.editListener = listener;
        notifyDataSetChanged();
    }

    public final void setDeleteListener(View.OnClickListener listener) {
        this.deleteListener = listener;
        notifyDataSetChanged();
    }

    public final void setItemListener(View.OnClickListener listener) {
        this.itemListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, gives zero rows instead of failing.
        return this.addresses != null ? this.addresses.size() : 0;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressHolder(LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_address_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        AddressData address = this.addresses.get(position);
        holder.name.setText(address.getName());
        holder.phone.setText(address.getPhone());
        // Location name and address are joined with no separator, so 朝阳区 and 1号楼 read as 朝阳区1号楼; a
        // null part prints as the text null.
        holder.address.setText(address.getLocationName() + address.getAddress());
        holder.isDefault.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        // Tags are rewritten on every bind because a recycled holder still carries the position it
        // had before; a listener can read the tag back as an Integer.
        holder.itemView.setTag(position);
        holder.edit.setTag(position);
        holder.delete.setTag(position);
        // A listener that has not been set yet is null, so a tap on that view does nothing.
        holder.itemView.setOnClickListener(this.itemListener);
        holder.edit.setOnClickListener(this.editListener);
        holder.delete.setOnClickListener(this.deleteListener);
    }

    static final class AddressHolder extends RecyclerView.ViewHolder {
        final TextView name, phone, address, isDefault;
        final View edit, delete;

        AddressHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            phone = itemView.findViewById(R.id.tv_phone);
            address = itemView.findViewById(R.id.tv_address);
            isDefault = itemView.findViewById(R.id.tv_default);
            edit = itemView.findViewById(R.id.iv_edit);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
