/*
 * Caches a video row's Fresco cover, title, description and player icon views, each found once by
 * id in the constructor. An adapter reuses the holder across items and reaches the views through
 * the getters to show whichever video the row currently holds.
 */
package com.privebex.shisanyi.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.privebex.shisanyi.R;

public class VideoItemHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView cover;
    private TextView title;
    private TextView describe;
    private ImageView player;

    public VideoItemHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_cover);
        title = itemView.findViewById(R.id.tv_title);
        describe = itemView.findViewById(R.id.tv_describe);
        player = itemView.findViewById(R.id.iv_player);
    }

    public SimpleDraweeView getCover() {
        return cover;
    }

    public TextView getDescribe() {
        return describe;
    }

    public ImageView getPlayer() {
        return player;
    }

    public TextView getTitle() {
        return title;
    }
}
