/*
 * Wraps one hour value for a wheel picker, which reads its label through getPickerViewText.
 */
package com.privebex.shisanyi.data;

import com.contrarywind.interfaces.IPickerViewData;

public final class PickTimeData implements IPickerViewData {
    private int time;

    public PickTimeData(int time) {
        this.time = time;
    }

    public final int getTime() {
        return this.time;
    }

    // Text shown in the picker, e.g. "8:00"
    @Override
    public String getPickerViewText() {
        // No padding or range check: 14 gives "14:00", 0 gives "0:00".
        return this.time + ":00";
    }

    public final void setTime(int time) {
        this.time = time;
    }
}
