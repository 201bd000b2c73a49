package eu.solrivex.mobile.views.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A layout class that lock scrollview.
 */

public class LockableScrollView extends ScrollView {

	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean mScrollable = true;

	public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableScrollView(Context context) {
		super(context);
	}

	/**
	 * Takes effect from the next ACTION_DOWN; a gesture already under way is not stopped.
	 */
	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}

	public boolean isScrollable() {
		return mScrollable;
	}
	
	/**
	 * When locked, ACTION_DOWN returns false so this view does not claim the gesture. Every other
	 * action always reaches the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return mScrollable ? super.onTouchEvent(ev) : mScrollable;
		default:
			return super.onTouchEvent(ev);
		}
	}
	
    /**
     * While locked, interception is refused on ACTION_DOWN, so the touch goes to the children
     * instead of starting a scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {         

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // if we can scroll pass the event to the superclass
            return mScrollable ? super.onInterceptTouchEvent(ev) : mScrollable;
        default:
            return super.onInterceptTouchEvent(ev);
        }
    }
}
