/*
 * Builds a vertical pair of date and time pickers in code and copies each user change into one
 * Calendar, which get and getDateTimeMillis read. reset must run before the pickers report
 * anything. It sets the Calendar to now and registers this view as the date listener through
 * DatePicker.init, while the constructor registers it for time changes.
 */
package eu.solrivex.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a time picker, both kept in one Calendar that starts at the current time.
 */
public class DateTimePicker extends RelativeLayout implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private final Calendar mCalendar = Calendar.getInstance();
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        ll.addView(datePicker);
        ll.addView(timePicker);
        addView(ll);
        timePicker.setOnTimeChangedListener(this);
        // This call also hooks up the date listener, so without it date changes would not reach
        // the Calendar.
        reset();
    }

    /**
     * Sets both pickers back to now.
     */
    @SuppressWarnings("deprecation")
    public void reset() {
        Calendar now = Calendar.getInstance();
        mCalendar.setTimeInMillis(now.getTimeInMillis());
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Sets only year, month and day, so the hour and minute already in the Calendar stay;
        // monthOfYear is zero-based, as Calendar expects.
        mCalendar.set(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    /**
     * field is a Calendar constant such as Calendar.YEAR.
     */
    public int get(int field) {
        return mCalendar.get(field);
    }

    public long getDateTimeMillis() {
        return mCalendar.getTimeInMillis();
    }

    public void setIs24HourView(boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
    }
}
