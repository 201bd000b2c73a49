package eu.solrivex.mobile.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells its listener when the soft keyboard appears or goes away, judged by
 * how much of the window the keyboard covers.
 */
public class RelativeLayoutThatDetectsSoftKeyboard extends RelativeLayout {

    public interface Listener {
        void onSoftKeyboardShown(boolean isShowing, View focusedView);
    }

    private Listener listener;
    private boolean keyboardShowing = false;

    public RelativeLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect visible = new Rect();
        // The visible frame ends above whatever the keyboard covers.
        getWindowVisibleDisplayFrame(visible);
        int rootHeight = getRootView().getHeight();
        // A keyboard takes well over a quarter of the screen; bars and the like take less.
        boolean showing = rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
        // Example: root 1920 px, visible bottom 1100: 820 px covered, more than 480, so showing.
        // The listener hears only changes, not every measure pass.
        if (showing != keyboardShowing) {
            keyboardShowing = showing;
            // findFocus is null when nothing in this layout has focus.
            if (listener != null) listener.onSoftKeyboardShown(showing, findFocus());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
