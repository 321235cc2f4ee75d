/*
 * Lists services as a picture plus a name, with no placeholder row, so an empty or null list shows
 * nothing. The inflater uses the Context passed to the constructor, and setServices and
 * setItemListener replace their state and redraw every row. Row clicks go through an RxBinding
 * click stream and reach the current item listener with the row view, whose Integer tag holds the
 * position for getItem.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.data.ServiceData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    private Context context;
    private ArrayList<ServiceData> services;
    private View.OnClickListener itemListener;

    public final View.OnClickListener getItemListener() {
        return this.itemListener;
    }

    public final ServiceData getItem(int pos) {
        return this.services.get(pos);
    }

    public final void setItemListener(View.OnClickListener listener) {
        this.itemListener = listener;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ServiceAdapter.ServiceViewHolder holder, int position) {
        holder.bind(this.services.get(position));
        // The tag is set on every bind, whether or not a listener is present, so it stays in step
        // with the position of a recycled view.
        holder.itemView.setTag(Integer.valueOf(position));
        // The click stream is subscribed only if a listener exists at bind time; a listener set
        // later still takes effect because setItemListener redraws and so rebinds the rows.
        if (this.itemListener != null) {
            // clicks are rate-limited to 200 ms before reaching the listener
            io.reactivex.Observable<kotlin.Unit> clicks = com.jakewharton.rxbinding3.view.RxView.clicks(holder.itemView).throttleFirst(200L, TimeUnit.MILLISECONDS);
            clicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
                @Override
                public final void accept(kotlin.Unit it) {
                    // The listener is read when the click arrives, not captured at bind time, so a
                    // replaced listener gets the click and a null one drops it.
                    View.OnClickListener listener = ServiceAdapter.this.getItemListener();
                    if (listener != null) {
                        listener.onClick(holder.itemView);
                    }

                }
            });
        }

    }

    public final void setServices(ArrayList<ServiceData> list) {
        this.services = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.services != null ? this.services.size() : 0;
    }

    @Override
    public ServiceAdapter.ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_service_list, parent, false);
        return new ServiceAdapter.ServiceViewHolder(view);
    }

    public ServiceAdapter(Context context) {
        super();
        this.context = context;
    }

    public static final class ServiceViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView title;

        public final void bind(ServiceData data) {
            // SimpleDraweeView loads the picture directly from the URI string on the data object.
            this.cover.setImageURI(data.getPicture());
            this.title.setText(data.getServiceName());
        }

        public ServiceViewHolder(View itemView) {
            super(itemView);
            this.cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
