/*
 * Shows the stored school's address, phone and website, and marks the school on an embedded map.
 * The map is first centred on the school's stored lat/lan strings. The address text is then
 * geocoded on a separate thread with the platform Geocoder, and if that throws,
 * FetchLatLongFromService asks the public Maps geocoding web service and parses its first result.
 * Every position found goes through setMap, which clears the map and re-adds one reused marker at
 * the new point. The map fragment's touch listener keeps the collapsing toolbar from taking over
 * touches meant for the map.
 */
package com.norvivel.app.user.home.tabs;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvivel.app.network.models.Schools;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.common.BaseFragment;
import com.norvivel.app.user.utils.WorkaroundMapFragment;
import com.norvivel.app.util.Utils;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {
    private static final String TAG = "Contact Us";


    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    private TextView mTextViewAddress;
    private TextView mTextViewPhone;
    private TextView mTextViewWebsite;
    /**
     * Built on the first setMap with the school's name, icon and drag enabled. Later calls only
     * move its position, so the title is the one set on first use.
     */
    private MarkerOptions mMarker;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private WorkaroundMapFragment mMapFragment;
    private Schools.School mSchool;

    @Override
    protected int getLayout() {
        return R.layout.fragment_contact_us;
    }

    @Override
    public String getToolbarTitle() {
        return "Contact Us";
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextViewAddress = view.findViewById(R.id.textViewAddress);
        mTextViewPhone = view.findViewById(R.id.textViewPhone);
        mTextViewWebsite = view.findViewById(R.id.textViewWebsite);
        mCollapsingToolbarLayout = view.findViewById(R.id.collapsing);
        // Read once per view creation, and used by setContactUs, the geocoding thread and the
        // marker title.
        mSchool = AppController.getInstance().getUserPreferences().getSchool();
        mMapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        mMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // Asks the collapsing layout and its ancestors not to intercept the current
                // gesture, so dragging on the map pans the map instead of collapsing the toolbar.
                mCollapsingToolbarLayout.requestDisallowInterceptTouchEvent(true);
            }
        });

        setContactUs();
    }

    private void setContactUs() {

        if(mSchool != null){
        // lat and lan must hold parseable decimal strings; a null or non-numeric value makes
        // parseDouble throw here, before any text fields are filled.
        setMap(new LatLng(Double.parseDouble(mSchool.lat), Double.parseDouble(mSchool.lan)));
        mTextViewAddress.setText(mSchool.address);
        mTextViewPhone.setText(String.valueOf(mSchool.phone));
        mTextViewWebsite.setText(mSchool.website);
        // A successful geocode moves the marker away from the stored coordinates. The geocoder
        // waits for its answer, so it is asked on a thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLatLongFromPlace(mSchool.address);
            }
        }).start();
        }

    }

    public void getLatLongFromPlace(String place) {
        try {
            // getFromLocationName blocks while it looks up the address and can throw, for example
            // when no geocoding backend or network is available. Any exception falls through to
            // the catch below.
            List<Address> addresses = new Geocoder(getActivity()).getFromLocationName(place, 5); // 5 is the maximum number of results
          // A null result shows a snackbar, and the marker stays at the stored coordinates.
          if(addresses == null)
              Utils.showLongSnackBar(getString(R.string.no_address_available),mRootView);
          else {
              // The first of up to five matches is taken as the school's position.
              Address location = addresses.get(0);
              final double latitude = location.getLatitude();
              final double longitude = location.getLongitude();
              // The map is changed on the main thread.
              mRootView.post(new Runnable() {
                  @Override
                  public void run() {
                      setMap(new LatLng(latitude, longitude));
                  }
              });
          }

        } catch (Exception e) {
            e.printStackTrace();
            // When the platform geocoder fails, the same address text is sent to the web geocoding
            // service.
            new FetchLatLongFromService(place).execute();
        }
    }

    private void setMap(final LatLng latLng) {
        // getMapAsync hands over the GoogleMap in onMapReady. Because every call clears the map
        // first, only the point from the most recently delivered callback keeps a marker.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.clear();
                try {

                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.school);
                    if (mMarker == null) {

                        mMarker = new MarkerOptions()
                                .position(latLng)
                                .title(mSchool.name)
                                .draggable(true)
                                .icon(icon);
                    }

                    mMarker.position(latLng);
                    // Zoom level 14 is used, and the camera animates to the point instead of
                    // jumping.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));

                    googleMap.addMarker(mMarker);

                } catch (Exception e) {
                    // Any exception after clear() leaves the map without a marker.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * doInBackground downloads the raw JSON text; onPostExecute parses
     * results[0].geometry.location from it and passes the point to setMap.
     */
    public class FetchLatLongFromService extends AsyncTask<Void, Void, StringBuilder> {
        String place;

        public FetchLatLongFromService(String place) {
            this.place = place;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            StringBuilder jsonResults;
            try {
                jsonResults = new StringBuilder();
                // The address is URL-encoded as UTF-8 so spaces, commas and other reserved
                // characters survive in the query string; for example, a space becomes "+".
                String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(place, "UTF-8") + "&sensor=false";


                URL url = new URL(googleMapUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                int read;
                char[] buff = new char[1024];
                // read returns -1 at end of stream, and only the first `read` characters of the
                // 1024-character buffer are appended on each pass.
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                in.close();
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
                // Returning null is how onPostExecute learns that the download failed.
                return null;
            }
            return jsonResults;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);

            // the request failed in doInBackground
            if (result == null) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(result.toString());
                // A missing "results" key or an empty array throws JSONException here, which the
                // catch below absorbs, leaving the map as it was.
                JSONObject before_geometry_jsonObj = jsonObj.getJSONArray("results").getJSONObject(0);

                JSONObject geometry_jsonObj = before_geometry_jsonObj.getJSONObject("geometry");

                JSONObject location_jsonObj = geometry_jsonObj.getJSONObject("location");

                String lat_helper = location_jsonObj.getString("lat");
                // getString also returns JSON numbers as text, which Double.valueOf then parses
                // back to a double.
                double lat = Double.valueOf(lat_helper);

                String lng_helper = location_jsonObj.getString("lng");
                double lng = Double.valueOf(lng_helper);

                LatLng point = new LatLng(lat, lng);


                Log.e(TAG, "onPostExecute: " + point.latitude);
                Log.e(TAG, "onPostExecute: " + point.longitude);

                setMap(point);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
