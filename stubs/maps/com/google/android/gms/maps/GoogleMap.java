package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK: draws nothing, but keeps the markers and the camera position
 * the code hands it, readable through getMarkers, getCameraTarget and getCameraZoom.
 */
public final class GoogleMap {
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private LatLng mCameraTarget;
    private float mCameraZoom;

    GoogleMap() {
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        mMarkers.clear();
    }

    /**
     * Keeps a copy of the options, so later changes to them do not move the added marker.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(new MarkerOptions()
                .position(options.getPosition())
                .title(options.getTitle())
                .draggable(options.isDraggable())
                .icon(options.getIcon()));
    }

    /**
     * Moves the camera at once; there is nothing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        mCameraTarget = update.target;
        mCameraZoom = update.zoom;
    }

    /**
     * The markers added since the last clear, oldest first.
     */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /**
     * The last camera target, or null before any camera move.
     */
    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public float getCameraZoom() {
        return mCameraZoom;
    }
}
