// Stand-in for com.google.android.gms.maps.model.Marker of Google Maps (not usable here, see
// GoogleMap): a marker on the stand-in map, shown by a text view with its icon and its title (its
// position while it has none), and its snippet once its info window is shown.
package com.google.android.gms.maps.model;

import android.widget.TextView;

import java.util.Locale;

public final class Marker {
    private final TextView mView;
    private final LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private boolean mInfoWindowShown;

    public Marker(TextView view, MarkerOptions options) {
        mView = view;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
        if (options.mIcon != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(options.mIcon.mResourceId, 0, 0, 0);
        }
        show();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setTitle(String title) {
        mTitle = title;
        show();
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
        show();
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        show();
    }

    private void show() {
        String title = mTitle != null ? mTitle : String.format(Locale.US, "%.5f, %.5f", mPosition.latitude, mPosition.longitude);
        // The text view always shows the title, while real Google Maps markers show title and
        // snippet only in their info window.
        mView.setText(mInfoWindowShown && mSnippet != null ? title + "\n" + mSnippet : title);
    }
}
