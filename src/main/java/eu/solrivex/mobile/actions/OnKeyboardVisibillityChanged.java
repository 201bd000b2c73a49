/*
 * Callbacks for the keyboard showing, with the field involved, and hiding.
 */
package eu.solrivex.mobile.actions;

import android.view.View;

public interface OnKeyboardVisibillityChanged {

    public void OnKeyboardVisible(View fld);

    public void OnKeyboardHidden();
}
