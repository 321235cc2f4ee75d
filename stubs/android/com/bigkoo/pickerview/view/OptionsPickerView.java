// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (no registry
// serves Android-PickerView): one column of options shown as a single-choice list; tapping an
// item chooses it, submit reports its index.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private int selected;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
            }
        });
        initDialog(listView);
    }

    /** Sets the options; the choice goes back to the one set with setSelectOptions. */
    public void setPicker(List<T> optionsItems) {
        List<String> texts = new ArrayList<>();
        if (optionsItems != null) {
            String label = mPickerOptions.label1 == null ? "" : mPickerOptions.label1;
            for (T item : optionsItems) {
                String text = item instanceof IPickerViewData
                        ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
                texts.add(text + label);
            }
        }
        adapter.clear();
        adapter.addAll(texts);
        selected = Math.max(0, Math.min(mPickerOptions.option1, texts.size() - 1));
        listView.clearChoices();
        if (!texts.isEmpty()) {
            listView.setItemChecked(selected, true);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selected, 0, 0, v);
        }
    }
}
