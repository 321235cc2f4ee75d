/*
 * Binds one HouseData to a row that is shown either as a rental or as a sale listing. The
 * constructor resolves the row's views once. bind fills the cover, title and district, picks a
 * branch from the rent flag, and ends by setting the collect icon from the collected flag. Rental
 * rows show a tag line, the room model and a daily or monthly price, while sale rows show the area
 * and a per-square-metre or total price in 万. Callers reach the collect icon through its getter.
 */
package com.privebex.shisanyi.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.filter.FilterOptions;

public final class HouseItemHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView coverImage;
    private SimpleDraweeView collectIcon;
    private TextView titleView;
    private TextView tagView;
    private TextView areaView;
    private TextView locationView;
    private TextView modelView;
    private TextView priceView;

    public final SimpleDraweeView getCollectIcon() {
        return this.collectIcon;
    }

    /**
     * Holders are recycled, so each branch sets the visibility of the area, tag and model views
     * itself; otherwise a row that last showed a sale would keep its tag hidden when reused for a
     * rental.
     */
    public final void bind(HouseData data, boolean rent, Context context) {
        this.coverImage.setImageURI(data.getMainPic());
        this.titleView.setText(data.getHouseName());
        this.locationView.setText(data.getDistrictName());
        String label;
        int price;
        StringBuilder builder;
        TextView target;
        if (rent) {
            this.areaView.setVisibility(View.GONE);
            this.tagView.setVisibility(View.VISIBLE);
            this.modelView.setVisibility(View.VISIBLE);
            target = this.tagView;
            // A unit of 0 marks a daily rental and any other value a monthly one, and the same
            // test picks the price suffix below.
            if (data.getUnit() == 0) {
                builder = new StringBuilder();
                label = "日租 | ";
            } else {
                builder = new StringBuilder();
                label = "月租 | ";
            }

            // The tag reads the label, the area followed by "㎡ | ", then the floor text from
            // FilterOptions, looked up with the raw floor value; the room model is looked up the
            // same way.
            builder.append(label).append(data.getArea()).append("㎡ | ").append(FilterOptions.INSTANCE.getFloorOptions().get(data.getFloor()));
            target.setText(builder.toString());
            this.modelView.setText(FilterOptions.INSTANCE.getRoomOptions().get(data.getHouseModel()));
            target = this.priceView;
            if (data.getUnit() == 0) {
                builder = new StringBuilder();
                builder.append("¥ ");
                // Prices are stored in hundredths; a whole amount is shown without a fraction
                price = data.getPrice();
                double priceValue = (double) price;
                Double.isNaN(priceValue);
                double scaled = priceValue / (double) 100.0F;
                int whole = price / 100;
                double one = (double) 1;
                Double.isNaN(one);
                String amount;
                // Example: 12300 scales to 123.0, whose remainder by 1 is 0, so the integer
                // quotient 123 is shown and the row reads "¥ 123/日"; 12345 scales to 123.45 and
                // shows as that double.
                if (scaled % one == (double) 0.0F) {
                    amount = String.valueOf(whole);
                } else {
                    amount = String.valueOf(scaled);
                }

                target.setText(builder.append(amount).append("/日").toString());
            } else {
                // Same formatting as the daily case, with a per-month suffix.
                builder = new StringBuilder();
                builder.append("¥ ");
                price = data.getPrice();
                double priceValue = (double) price;
                Double.isNaN(priceValue);
                double scaled = priceValue / (double) 100.0F;
                int whole = price / 100;
                double one = (double) 1;
                Double.isNaN(one);
                String amount;
                if (scaled % one == (double) 0.0F) {
                    amount = String.valueOf(whole);
                } else {
                    amount = String.valueOf(scaled);
                }

                target.setText(builder.append(amount).append("/月").toString());
            }
        } else {
            // Sale rows hide the rental-only tag and model views and show the area in square
            // metres.
            this.areaView.setVisibility(View.VISIBLE);
            this.tagView.setVisibility(View.GONE);
            this.modelView.setVisibility(View.GONE);
            this.areaView.setText(data.getArea() + "㎡");
            target = this.priceView;
            // Type 0 formats getPrice as a per-square-metre figure, and any other type formats
            // getSalePrice as a total; both are scaled by 100 the same way.
            if (data.getType() == 0) {
                builder = new StringBuilder();
                builder.append("¥ ");
                price = data.getPrice();
                double priceValue = (double) price;
                Double.isNaN(priceValue);
                double scaled = priceValue / (double) 100.0F;
                int whole = price / 100;
                double one = (double) 1;
                Double.isNaN(one);
                String amount;
                if (scaled % one == (double) 0.0F) {
                    amount = String.valueOf(whole);
                } else {
                    amount = String.valueOf(scaled);
                }

                target.setText(builder.append(amount).append("万/㎡").toString());
            } else {
                builder = new StringBuilder();
                builder.append("¥ ");
                // The total uses the separate sale price, so a sale price of 8000 reads "¥ 80万".
                price = data.getSalePrice();
                double priceValue = (double) price;
                Double.isNaN(priceValue);
                double scaled = priceValue / (double) 100.0F;
                int whole = price / 100;
                double one = (double) 1;
                Double.isNaN(one);
                String amount;
                if (scaled % one == (double) 0.0F) {
                    amount = String.valueOf(whole);
                } else {
                    amount = String.valueOf(scaled);
                }

                target.setText(builder.append(amount).append('万').toString());
            }
        }

        // Set on every bind, so a reused row never keeps the previous item's collect icon.
        if (data.isCollected()) {
            this.collectIcon.setActualImageResource(R.mipmap.icon_item_collect);
        } else {
            this.collectIcon.setActualImageResource(R.mipmap.icon_item_uncollect);
        }

    }

    /**
     * Views are found once here and reused by every later bind; a cast fails right away if the
     * layout has another view type under an id.
     */
    public HouseItemHolder(View itemView) {
        super(itemView);
        Object view = itemView.findViewById(R.id.iv_cover);
        this.coverImage = (SimpleDraweeView) view;
        view = itemView.findViewById(R.id.iv_collect);
        this.collectIcon = (SimpleDraweeView) view;
        view = itemView.findViewById(R.id.tv_title);
        this.titleView = (TextView) view;
        view = itemView.findViewById(R.id.tv_tag);
        this.tagView = (TextView) view;
        view = itemView.findViewById(R.id.tv_area);
        this.areaView = (TextView) view;
        view = itemView.findViewById(R.id.tv_location);
        this.locationView = (TextView) view;
        view = itemView.findViewById(R.id.tv_house_model);
        this.modelView = (TextView) view;
        view = itemView.findViewById(R.id.tv_price);
        this.priceView = (TextView) view;
    }
}
