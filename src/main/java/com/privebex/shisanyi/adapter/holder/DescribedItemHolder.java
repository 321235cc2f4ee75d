/*
 * Caches the views of a row that shows a Fresco cover, title, collect icon, description, tag and
 * price, so an adapter can fill them through the getters. All lookups happen once in the
 * constructor, and an id missing from the inflated layout leaves its field, and what its getter
 * returns, null.
 */
package com.privebex.shisanyi.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.privebex.shisanyi.R;

public class DescribedItemHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView cover;
    private TextView title;
    private ImageView collect;
    private TextView describe;
    private TextView tag;
    private TextView price;

    public DescribedItemHolder(View itemView) {
        super(itemView);

        // The generic findViewById takes its target type from each field, so a view of another
        // type fails with a cast error while the holder is built.
        cover = itemView.findViewById(R.id.iv_cover);
        title = itemView.findViewById(R.id.tv_title);
        collect = itemView.findViewById(R.id.iv_collect);
        describe = itemView.findViewById(R.id.tv_describe);
        tag = itemView.findViewById(R.id.tv_tag);
        price = itemView.findViewById(R.id.tv_price);
    }

    public ImageView getCollect() {
        return collect;
    }

    public SimpleDraweeView getCover() {
        return cover;
    }

    public TextView getDescribe() {
        return describe;
    }

    public TextView getPrice() {
        return price;
    }

    public TextView getTag() {
        return tag;
    }

    public TextView getTitle() {
        return title;
    }
}
