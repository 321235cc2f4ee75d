/*
 * Lists filter groups, each a title with a row of tappable labels, and tracks at most one picked
 * label per group in selectedIndexes, indexed by group position. A position is turned into a group
 * key by copying the map's key set into a list, so row order follows the map's iteration order.
 * The no-map constructor builds five groups from FilterOptions in a fixed order, and the map
 * constructor sizes the selection array to the map. clearSelection resets every group to -1 and
 * redraws.
 */
package com.privebex.shisanyi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.stacklabelview.StackLabel;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.filter.FilterOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多查询
 */
public class QueryMoreAdapter extends RecyclerView.Adapter<QueryMoreAdapter.QueryMoreHolder> {

    private final Map<String, List<String>> houseOptions;
    private final Context context;
    /**
     * One slot per group, where -1 means nothing is picked. These five initial slots match the
     * five groups of the no-map constructor, and the map constructor replaces the array.
     */
    private int[] selectedIndexes = new int[]{-1, -1, -1, -1, -1};

    public final int[] getSelectedIndexes() {
        return this.selectedIndexes;
    }

    /**
     * The reset happens in place, so an array already obtained from getSelectedIndexes sees the -1
     * values too.
     */
    public void clearSelection() {
        int length = selectedIndexes.length;

        for(int i = 0; i < length; ++i) {
            this.selectedIndexes[i] = -1;
        }

        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.houseOptions.size();
    }


    @Override
    public void onBindViewHolder(QueryMoreAdapter.QueryMoreHolder holder, final int position) {
        holder.getTitleText().setText(new ArrayList<>(houseOptions.keySet()).get(position));
        // The label texts are the option list stored under this row's group title.
        holder.getStackLabel().setLabels(houseOptions.get(new ArrayList<>(houseOptions.keySet()).get(position)));
        holder.getStackLabel().setOnLabelClickListener(new com.kongzue.stacklabelview.interfaces.OnLabelClickListener() {
            @Override
            public void onClick(int index, View view, String title) {

                // tapping the selected label again clears the selection
                if (QueryMoreAdapter.this.getSelectedIndexes()[position] == index) {
                    QueryMoreAdapter.this.getSelectedIndexes()[position] = -1;
                } else {
                    QueryMoreAdapter.this.getSelectedIndexes()[position] = index;
                }

                // Logs under the group title as tag, with " ==== " followed by the tapped label's
                // text. The tapped option is logged even when the tap only cleared the selection.
                String key = new ArrayList<>(houseOptions.keySet()).get(position);
                StringBuilder sb = new StringBuilder();
                sb.append(" ==== ");

                List<String> options = houseOptions.get(new ArrayList<>(houseOptions.keySet()).get(position));
                if (options == null) {
                    throw new IllegalStateException("");
                } else {
                    sb.append(options.get(index));

                    Log.e(key, sb.toString());
                }

            }
        });
    }

    @Override
    public QueryMoreAdapter.QueryMoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        View view = inflater.inflate(R.layout.item_query_more_list, parent, false);
        return new QueryMoreAdapter.QueryMoreHolder(view);
    }

    /**
     * The given groups, in their map's order, instead of the rent filter's; one selection each.
     */
    public QueryMoreAdapter(Context context, Map<String, List<String>> houseOptions) {
        this.context = context;
        this.houseOptions = houseOptions;
        // Filling with -1 starts every group with nothing picked; an empty map gives a zero-length
        // array.
        this.selectedIndexes = new int[houseOptions.size()];
        java.util.Arrays.fill(this.selectedIndexes, -1);
    }

    public QueryMoreAdapter( Context context) {
        super();
        this.context = context;
        // LinkedHashMap keeps insertion order, so these five groups appear in exactly this order,
        // with position 0 being the first put.
        Map<String, List<String>> options = new LinkedHashMap<>();
        options.put("房屋朝向", FilterOptions.INSTANCE.getDirectionOptions());
        options.put("面积", FilterOptions.INSTANCE.getAreaOptions());
        options.put("楼层", FilterOptions.INSTANCE.getFloorOptions());
        options.put("户型", FilterOptions.INSTANCE.getRoomOptions());
        options.put("装修", FilterOptions.INSTANCE.getDecorateOptions());
        this.houseOptions = options;
    }

    /**
     * Non-static holder for one group row, holding its title text and its label strip.
     */
    public final class QueryMoreHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private StackLabel stackLabel;


        public TextView getTitleText() {
            return this.titleText;
        }

        public StackLabel getStackLabel() {
            return this.stackLabel;
        }

        public QueryMoreHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tv_title);
            this.titleText = (TextView) view;
            view = itemView.findViewById(R.id.stackLabelView);
            this.stackLabel = (StackLabel) view;
        }
    }
}
