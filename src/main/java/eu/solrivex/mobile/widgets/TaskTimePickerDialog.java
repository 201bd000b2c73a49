package eu.solrivex.mobile.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * Time picker dialog whose minute snaps to 15-minute steps as the user changes it.
 */
public class TaskTimePickerDialog extends TimePickerDialog {
	
	private boolean mIgnoreEvent = false;
    public static final int TIME_PICKER_INTERVAL=15;  
    
	public TaskTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
		super(context, listener, hourOfDay, minute, is24HourView);
	}
	
    @Override  
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {  
        super.onTimeChanged(timePicker, hourOfDay, minute);  
         
        // Setting the minute below triggers onTimeChanged again; the flag stops that nested call
        // from rounding a second time.
        if (mIgnoreEvent) return;  
        int newMinute=getRoundedMinute(minute);  
        mIgnoreEvent=true;  
        timePicker.setCurrentMinute(newMinute);  
        mIgnoreEvent=false;  
    }  
    
    /**
     * Snaps the minute to the picker interval. A minute one above an interval
     * step jumps to the next step, any other minute drops to the step below;
     * 60 wraps to 0.
     */
    public static int getRoundedMinute(int minute) {
    	
        // Examples: 16 becomes 30 (taken as one step up from 15), 17 drops to 15, and 59 drops to
        // 45. A minute of 46 becomes 60 and wraps to 0.
        if (minute % TIME_PICKER_INTERVAL != 0) {  
        	int minutesFloor = minute - minute % TIME_PICKER_INTERVAL;  
            minutesFloor = minute == minutesFloor + 1 ? minutesFloor + TIME_PICKER_INTERVAL : minutesFloor;  
            minute = minutesFloor == 60 ? 0 : minutesFloor;  
        }  
        
		return minute;
	}

}
