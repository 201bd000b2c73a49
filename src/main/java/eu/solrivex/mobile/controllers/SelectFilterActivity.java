/*
 * Abstract activity base that sets up horizontal swipe detection for its subclasses. onCreate
 * builds a GestureDetector and a touch listener that forwards events to it. Subclasses must call
 * super.onCreate and then attach gestureListener to their views, and they must also supply the
 * dialog onClick. A detected swipe only shows a toast.
 */
package eu.solrivex.mobile.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public abstract class SelectFilterActivity extends Activity implements DialogInterface.OnClickListener {
	
	// touch detector
	private GestureDetector gestureDetector;
	/**
	 * Created in onCreate; package-private so subclasses can attach it to views.
	 */
	View.OnTouchListener gestureListener;
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
		float velocityX, float velocityY) {
			try {
				// Flings that move more than 250 px vertically are ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
				// right to left swipe
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && 
				Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				    // Example: from x 400 to x 200 at velocityX -900 gives 200 > 120 and 900 >
				    // 200, so this is a left swipe.
				    Toast.makeText(SelectFilterActivity.this, "Left Swipe", Toast.LENGTH_SHORT).show();
				}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && 
				Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				    Toast.makeText(SelectFilterActivity.this, "Right Swipe", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// nothing
			}
			// Always false, so the fling is never reported as consumed; exceptions, such as a null
			// start event, are swallowed.
			return false;
		}
	}
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// Create the touch listener
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The touch counts as handled only when the detector reports it consumed.
				if (gestureDetector.onTouchEvent(event)) {
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Distances are in pixels and velocities in pixels per second, as MotionEvent and onFling
	 * report them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	
}
