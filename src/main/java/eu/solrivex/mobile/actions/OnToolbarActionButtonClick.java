/*
 * Callbacks for the toolbar's left and right action buttons, each receiving the button view.
 */
package eu.solrivex.mobile.actions;

import android.view.View;

public interface OnToolbarActionButtonClick
{
    public void onLeftActionButtonClick(View actionButton);

    public void onRightActionButtonClick(View actionButton);
}
