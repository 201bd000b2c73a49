package eu.solrivex.mobile.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, down to a minimum, until the text fits its width.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 10;

    /** The size from the layout; the text never grows past it. */
    private float mMaxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the ceiling for every resize. Text sizes set later from outside do not change
        // it.
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) resizeText(w);
    }

    private void resizeText(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Not measured yet, or still inside the constructor.
        if (available <= 0 || mMaxTextSize <= 0) return;

        // Example: with scaledDensity 2 the 10 sp floor is 20 px.
        float min = MIN_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity;
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // Steps down 1 px at a time and checks only the width, not the height or the line count.
        // The size can end up to 1 px under min, and text that still does not fit stays at that
        // size.
        while (size > min && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Only when the size changes, since setting it lays the view out again.
        if (size != getTextSize()) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
