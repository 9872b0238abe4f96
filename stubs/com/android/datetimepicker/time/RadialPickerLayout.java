// Stand-in for the datetimepicker library's RadialPickerLayout (com.android.datetimepicker, not served by Maven Central): Android's own TimePicker view.
package com.android.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The time picker view the TimePickerDialog shows and hands to its listener.
 */
public class RadialPickerLayout extends TimePicker {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
