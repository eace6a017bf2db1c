package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK: a marker icon, kept as the drawable resource it names.
 */
public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
