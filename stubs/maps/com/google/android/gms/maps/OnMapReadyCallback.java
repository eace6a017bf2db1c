package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK: the callback that SupportMapFragment.getMapAsync hands the
 * map to.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
