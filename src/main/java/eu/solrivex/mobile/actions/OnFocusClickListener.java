/*
 * Callback that receives a clicked view together with its position.
 */
package eu.solrivex.mobile.actions;

import android.view.View;

public interface OnFocusClickListener {
    void OnFocusClick(View v, int position);
}
