/*
 * Draws a single bitmap through one Matrix that pinch gestures scale around the fingers' focus and
 * one-finger drags move. Fitting resets the matrix to a centred fit that keeps the aspect ratio,
 * and when the view has no size yet the fit waits for onSizeChanged. The loaded flag only decides
 * whether onDraw paints, so unloading keeps the bitmap and its current zoom and position.
 */
package eu.solrivex.mobile.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows one picture that the user can zoom with two fingers and move with one. Loading the
 * picture fits it to the view; unloading removes it from the screen.
 */
public class PhotoSorterView extends View {

    private Bitmap bitmap;
    private boolean loaded = false;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean fitPending = false;

    public PhotoSorterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale applies after the existing transform, so zooms accumulate and the
                // point under the focus stays in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /**
     * Only stores the bitmap; nothing is drawn until loadImages sets loaded.
     */
    public void init(Context context, Bitmap bm) {
        bitmap = bm;
    }

    public void loadImages(Context context) {
        loaded = true;
        fitToView();
    }

    public void unloadImages() {
        loaded = false;
        invalidate();
    }

    /**
     * Puts the picture back to its fitted size and place.
     */
    public void trackballClicked() {
        fitToView();
    }

    private void fitToView() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio makes the whole picture fit: a 2000x500 bitmap in a 1000x500 view
            // gives min(0.5, 1) = 0.5, so it is drawn at 1000x250 and moved down by (500 - 250) /
            // 2 = 125 to centre it.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            fitPending = false;
        } else {
            // A zero width or height means the view is not laid out yet, so onSizeChanged retries
            // the fit.
            fitPending = true;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fitPending) fitToView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded && bitmap != null) canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first so it can report a pinch in progress, which
        // suppresses the pan below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                // Updated even when no pan happened, so the next single-finger move does not jump
                // by the distance covered during a pinch.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue panning from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }
}
