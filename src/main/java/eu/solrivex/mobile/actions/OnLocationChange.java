/*
 * Callback that receives an updated android Location object.
 */
package eu.solrivex.mobile.actions;

import android.location.Location;

public interface OnLocationChange {
    public void OnUpdate(Location loc);
}
