package eu.solrivex.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Row of radio buttons shown as one segmented control; a button's position is its value.
 */
public class SegmentedControlView extends RadioGroup {

    /**
     * Behaves exactly as a RadioGroup.
     */
    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
