package com.privebex.shisanyi.data;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

/**
 * One option: key is the label shown, value the code sent to the server ("-1" = 不限).
 */
public class QueryData implements IPickerViewData {
    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public QueryData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    // 选择器中显示的文字
    @Override
    public String getPickerViewText() {
        return key;
    }
}
