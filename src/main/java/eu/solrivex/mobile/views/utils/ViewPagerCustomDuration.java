/*
 * Replaces the pager's internal scroller, through reflection, with a Scroller subclass that
 * multiplies each requested scroll duration by a settable factor. The constructor does the swap
 * once, and setScrollDurationFactor later changes the factor on that same scroller, so every
 * following page change uses it.
 */
package eu.solrivex.mobile.views.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change animation can be slowed down by a factor.
 */
public class ViewPagerCustomDuration extends ViewPager {

    /**
     * Stays null when the reflective swap fails, which makes setScrollDurationFactor do nothing.
     */
    private ScrollerCustomDuration mScroller = null;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Replaces ViewPager's private scroller with one whose durations are scaled.
     */
    private void postInitViewPager() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // sInterpolator is static, hence get(null); reusing it keeps the pager's easing curve
            // and changes only the timing.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            // Without the swap the pager keeps its normal speed.
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) mScroller.scrollFactor = scrollFactor;
    }

    private static class ScrollerCustomDuration extends Scroller {
        double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The scaled duration is truncated to int: with factor 2 a 250 ms scroll takes 500 ms,
            // and with factor 0.3 it takes 75 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
