package eu.solrivex.mobile.actions;

import android.view.View;

/**
 * Listener of ThumbView item onclick, longclick and swipe events
 */
public interface OnThumbViewTouchListener {
    /**
     * Gives the tapped image, its id and its position; swipes carry the fling speed.
     */
    void OnClick(View image, int id, int position);

    void OnSwipeRight(float speed, int position);

    void OnSwipeLeft(float speed, int position);

    void OnLongPress(View image, int position);

}
