/*
 * Shows each NotifyMessageData as a row with its title, formatted publish time and content.
 * getMessageId lets the click handler turn the tapped row's position tag back into a message id.
 * The list and the click listener are fields that a later setter replaces, and each setter is
 * followed by a full rebind through notifyDataSetChanged.
 */
package com.privebex.shisanyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.data.NotifyMessageData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The notification messages; a tap reports the row's position as the view's tag.
 */
public final class NotifyMessageAdapter extends RecyclerView.Adapter<NotifyMessageAdapter.MessageHolder> {
    private ArrayList<NotifyMessageData> messages;
    private View.OnClickListener itemClickListener;

    public final void setData(ArrayList<NotifyMessageData> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public final void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    public final String getMessageId(int position) {
        // Throws IndexOutOfBoundsException for a stale position, and NullPointerException before
        // setData.
        return this.messages.get(position).getId();
    }

    @Override
    public int getItemCount() {
        // Until setData is called there are no rows.
        return this.messages != null ? this.messages.size() : 0;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.item_notify_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        NotifyMessageData message = this.messages.get(position);
        holder.title.setText(message.getTitle());
        // publishStamp is read as epoch milliseconds and shown in the device's default time zone,
        // so 0 prints as 1970-01-01 shifted by the zone offset, and a value in seconds lands in
        // January 1970. A new formatter is built on each bind.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getPublishStamp())));
        holder.content.setText(message.getContent());
        // The tag is reset on each bind so that a recycled row never reports its old position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this.itemClickListener);
    }

    static final class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title, time, content;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}
