/*
 * Shows user stories with a Fresco cover image, a play marker when the story has a video, a title
 * and an outline. The constructor's staggered flag fixes the layout for the adapter's life: when
 * set, every row uses view type 2 and the index layout with rounded covers; otherwise rows
 * alternate between short and tall layouts by position. Rows get their position as a tag and the
 * shared click listener only once a listener has been set, and getStory maps a position back to
 * its data.
 */
package com.privebex.shisanyi.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.adapter.holder.VideoItemHolder;
import com.privebex.shisanyi.data.UserStoryData;

import java.util.ArrayList;

public final class UserStoryAdapter extends RecyclerView.Adapter<VideoItemHolder> {
   private View.OnClickListener itemClickListener;
   private ArrayList<UserStoryData> stories;
   private final boolean staggered;

   public UserStoryAdapter(boolean staggered) {
      this.staggered = staggered;
   }

   public final UserStoryData getStory(int position) {
      return this.stories.get(position);
   }

   public final void setOnItemClickListener(View.OnClickListener listener) {
      this.itemClickListener = listener;
      this.notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(VideoItemHolder holder, int position) {
      // only the staggered layout gets rounded covers
      RoundingParams roundingParams = RoundingParams.fromCornersRadius(this.getItemViewType(position) == 2 ? 10.0F : 0.0F);
      GenericDraweeHierarchy hierarchy = holder.getCover().getHierarchy();
      hierarchy.setRoundingParams(roundingParams);

      UserStoryData story;
      String picture;
      // A missing list, story or picture falls back to an empty string, so setImageURI is not
      // given null.
      if (this.stories == null || (story = this.stories.get(position)) == null || (picture = story.getPicture()) == null) {
         picture = "";
      }
      holder.getCover().setImageURI(picture);

      // TextUtils.isEmpty treats both a null and an empty video as no video and hides the play
      // marker.
      if (TextUtils.isEmpty(this.stories.get(position).getVideo())) {
         holder.getPlayer().setVisibility(View.GONE);
      } else {
         holder.getPlayer().setVisibility(View.VISIBLE);
      }

      holder.getTitle().setText(this.stories.get(position).getTitle());
      holder.getDescribe().setText(this.stories.get(position).getOutline());
      // Tag and listener are only set when a listener exists; setOnItemClickListener rebinds all
      // rows so they pick it up.
      if (this.itemClickListener != null) {
         holder.itemView.setTag(Integer.valueOf(position));
         holder.itemView.setOnClickListener(this.itemClickListener);
      }
   }

   public final void setStories(ArrayList<UserStoryData> stories) {
      this.stories = stories;
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.stories != null ? this.stories.size() : 0;
   }

   @Override
   public int getItemViewType(int position) {
      // 2 for the staggered layout, otherwise alternating short (0) and tall (1) rows
      if (this.staggered) {
         return 2;
      }
      // Example: position 0 gives 1 % 2 = 1 and type 0, short; position 1 gives 2 % 2 = 0 and type
      // 1, tall; so even positions are short and odd ones tall.
      return (position + 1) % 2 == 0 ? 1 : 0;
   }

   @Override
   public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Type 2, like any value other than 0 and 1, falls to the default case and inflates the
      // index story layout.
      switch(viewType) {
      case 0:
         return new VideoItemHolder(LayoutInflater.from(ShiSanYiApp.Companion.getApplication()).inflate(R.layout.item_short_story_list, parent, false));
      case 1:
         return new VideoItemHolder(LayoutInflater.from(ShiSanYiApp.Companion.getApplication()).inflate(R.layout.item_tall_story_list, parent, false));
      default:
         return new VideoItemHolder(LayoutInflater.from(ShiSanYiApp.Companion.getApplication()).inflate(R.layout.item_index_user_story, parent, false));
      }
   }
}
