/*
 * Callbacks for removing a line by position or clicking its edit field.
 */
package eu.solrivex.mobile.actions;

import android.view.View;

public interface OnLineRemovedClickListener
{
    void OnLineRemovedClick(int position);
    void OnLineEditFieldClick(View fld, int position);
}
