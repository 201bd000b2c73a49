/*
 * Dialog that animates two views supplied by a subclass: a window view that fades and a content
 * view that slides and scales. setViews must run before show or dismiss, because both methods
 * animate the stored views and setViews is what stores them and moves them to the start state.
 * show displays the dialog and then animates both views to rest. dismiss animates them out and
 * closes the underlying dialog only when the content animation finishes, so the window stays up
 * while the exit animation plays.
 */
package eu.solrivex.mobile.app;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import eu.solrivex.mobile.R;

@SuppressWarnings("WeakerAccess")
public class BaseDialog extends Dialog {

    /**
     * Scale and translation values are view units (translation in pixels); delays and durations
     * are milliseconds, e.g. the entry waits 80 ms, then runs 200 ms, and the exit runs 140 ms.
     */
    private static final float IN_START_SCALE = 0.9f;
    private static final float IN_TRANSLATION = 100;
    private static final float OUT_TRANSLATION = 120;
    private static final long IN_START_DELAY = 80;
    private static final long IN_DURATION = 200;
    private static final long OUT_DURATION = 140;

    private ViewGroup _dialogWindow;
    private View _dialogContent;
    /**
     * Mirrors the flag last passed to setCancelable, starting at true, so code in this package can
     * read it through isCancelable().
     */
    private boolean _isCancelable = true;

    BaseDialog(@NonNull final Context context) {
        super(context, R.style.DialogTheme);
        // ADJUST_PAN shifts the window so a focused input stays visible above the soft keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    void setViews(@NonNull final ViewGroup dialogWindow, @NonNull final View dialogContent) {
        _dialogWindow = dialogWindow;
        _dialogContent = dialogContent;
        // The start state (window transparent, content 100 px lower and at 90% size) is set here,
        // before the first show, so the dialog does not flash at full size before the entry
        // animation begins.
        prepareShowAnimation();
    }

    private void prepareShowAnimation() {
        //reset animated properties to initial values
        _dialogWindow.setAlpha(0);

        _dialogContent.setTranslationY(IN_TRANSLATION);
        _dialogContent.setScaleX(IN_START_SCALE);
        _dialogContent.setScaleY(IN_START_SCALE);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        _isCancelable = flag;
    }

    boolean isCancelable() {
        return _isCancelable;
    }

    /**
     * Start the dialog animation. Must be called from UI thread.
     */
    @Override
    public void show() {
        // The dialog is shown first, while its views are still transparent and offset, and only
        // then are they animated toward alpha 1, translation 0 and scale 1.
        super.show();

        //main container fade in animation
        _dialogWindow.animate()
                .setStartDelay(IN_START_DELAY)
                .setDuration(IN_DURATION)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .alpha(1)
                .start();

        //dialog content fly in animation
        _dialogContent
                .animate()
                .setStartDelay(IN_START_DELAY)
                .setDuration(IN_DURATION)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .translationY(0)
                .scaleX(1)
                .scaleY(1)
                .start();
    }

    /**
     * Start the dialog disappear animation. Must be called from UI thread.
     */
    @Override
    public void dismiss() {
        _dialogWindow
                .animate()
                .setDuration(OUT_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .alpha(0)
                .start();

        _dialogContent
                .animate()
                .setDuration(OUT_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .translationY(OUT_TRANSLATION)
                .setListener(new AnimatorListenerImpl() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Calls Dialog.dismiss directly rather than this override, which would
                        // otherwise start the exit animation again and never close the dialog.
                        BaseDialog.super.dismiss();
                    }
                })
                .start();
    }
}
