// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), written for this build:
// a wheel of the days of a month. Until a month is set it lists 1 to 31; setMonth lists the days
// of that month (in the current year) and moves a selected day that no longer exists to the last
// one, reporting it.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelDayPicker extends WheelPicker {

    private static final int MAX_DAYS = 31;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData(days(MAX_DAYS));
    }

    /**
     * @param month 1 (January) to 12
     */
    public void setMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int position = getCurrentItemPosition();
        setData(days(count));
        if (position >= count) {
            // the selected day does not exist in this month
            setSelectedItemPosition(count - 1, false);
            notifyItemSelected();
        }
    }

    private static List<Integer> days(int count) {
        List<Integer> days = new ArrayList<>(count);
        for (int day = 1; day <= count; day++) {
            days.add(day);
        }
        return days;
    }
}
