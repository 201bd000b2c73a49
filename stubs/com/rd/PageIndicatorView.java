// Stand-in for com.rd.PageIndicatorView of the pageindicatorview library, which no registry serves:
// the app only places it in a layout and holds it, so a plain View with the constructor inflation uses.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view draws nothing, unlike the library's indicator.
 */
public class PageIndicatorView extends View {
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
