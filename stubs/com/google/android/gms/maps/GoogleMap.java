// Stand-in for com.google.android.gms.maps.GoogleMap of Google Maps (maps 17 is built on AndroidX
// and draws with the Play services app, which no machine here has; the pre-AndroidX version is not
// served). The map is a plain view: it keeps its camera, markers and listeners and calls them back.
// Each marker shows as a small text view (its title, or its position) in a list on the map; a tap
// on one is a marker click, a tap elsewhere a map click at the point under the finger.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final FrameLayout mView;
    private final LinearLayout mMarkerList;
    private final Button mMyLocationButton;
    private final UiSettings mUiSettings = new UiSettings(this);
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private boolean mMyLocationEnabled;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;

    GoogleMap(Context context) {
        mView = new FrameLayout(context);
        mView.setBackgroundColor(0xFFE8E4D8);
        mMarkerList = new LinearLayout(context);
        mMarkerList.setOrientation(LinearLayout.VERTICAL);
        mMarkerList.setPadding(16, 16, 16, 16);
        mView.addView(mMarkerList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMyLocationButton = new Button(context);
        mMyLocationButton.setText("My location");
        mMyLocationButton.setVisibility(View.GONE);
        // The stand-in map has no location of its own to move to, so only the listener acts.
        mMyLocationButton.setOnClickListener(v -> {
            if (mOnMyLocationButtonClickListener != null) {
                mOnMyLocationButtonClickListener.onMyLocationButtonClick();
            }
        });
        mView.addView(mMyLocationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && mOnMapClickListener != null) {
                mOnMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
            }
            return true;
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here, where the library throws SecurityException
        // without one.
        mMyLocationEnabled = enabled;
        updateMyLocationButton();
    }

    void updateMyLocationButton() {
        mMyLocationButton.setVisibility(mMyLocationEnabled && mUiSettings.mMyLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    /** Moves at once: the stand-in draws no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mBounds == null) {
            mTarget = update.mTarget;
            mZoom = update.mZoom;
            return;
        }
        LatLngBounds b = update.mBounds;
        mTarget = b.getCenter();
        // The zoom at which the bounds fill the view less its padding (256 px show 360 degrees at zoom 0).
        double width = Math.max(mView.getWidth() - 2 * update.mPadding, 1);
        double height = Math.max(mView.getHeight() - 2 * update.mPadding, 1);
        double lngSpan = Math.max(b.northeast.longitude - b.southwest.longitude, 1e-6);
        double latSpan = Math.max(b.northeast.latitude - b.southwest.latitude, 1e-6);
        double zoom = Math.log(Math.min(width * 360 / (lngSpan * 256), height * 360 / (latSpan * 256))) / Math.log(2);
        mZoom = (float) Math.max(2, Math.min(21, zoom));
    }

    private LatLng fromScreen(float x, float y) {
        // Degrees map linearly on both axes, with none of the Mercator stretch of latitude that
        // the library's projection has.
        double pixelsPerDegree = 256 * Math.pow(2, mZoom) / 360;
        return new LatLng(mTarget.latitude - (y - mView.getHeight() / 2f) / pixelsPerDegree,
                mTarget.longitude + (x - mView.getWidth() / 2f) / pixelsPerDegree);
    }

    public Marker addMarker(MarkerOptions options) {
        TextView view = new TextView(mView.getContext());
        view.setBackgroundColor(0xFFFFFFFF);
        view.setTextColor(0xFF202020);
        view.setPadding(8, 4, 8, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 8;
        mMarkerList.addView(view, params);
        final Marker marker = new Marker(view, options);
        view.setOnClickListener(v -> {
            // Unless the listener takes the click, the map shows the marker's info and centres on it.
            if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                mTarget = marker.getPosition();
            }
        });
        return marker;
    }

    public void clear() {
        mMarkerList.removeAllViews();
    }

    /** The map of a map fragment: made with the fragment's view and handed to getMapAsync callers once it exists. */
    static final class Holder {
        private GoogleMap mMap;
        private final List<OnMapReadyCallback> mPending = new ArrayList<>();

        View createView(Context context) {
            mMap = new GoogleMap(context);
            for (OnMapReadyCallback callback : mPending) {
                deliver(callback);
            }
            mPending.clear();
            return mMap.mView;
        }

        void getMapAsync(OnMapReadyCallback callback) {
            if (mMap != null) {
                deliver(callback);
            } else {
                mPending.add(callback);
            }
        }

        private void deliver(final OnMapReadyCallback callback) {
            final GoogleMap map = mMap;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }
}
