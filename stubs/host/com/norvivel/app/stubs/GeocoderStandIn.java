/*
 * Stand-in for the device's geocoding service (the host's, not the app's). Android's Geocoder asks
 * the location service to geocode (ILocationManager.forwardGeocode) and waits up to 15 s for the
 * answer; Robolectric's location service never answers, so every getFromLocationName call hangs,
 * then fails. install(known) puts in its place a location service that answers a name with the
 * known addresses whose first address line is that name, and any other name with no address, as a
 * device's geocoder that finds nothing does. Its other calls go to the service it replaces.
 */
package com.norvivel.app.stubs;

import android.content.Context;
import android.location.Address;
import android.location.ILocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.os.ServiceManager;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GeocoderStandIn {
    /**
     * Robolectric's own location service, kept from the first install.
     */
    private static ILocationManager sHostService;

    private GeocoderStandIn() {
    }

    public static synchronized void install(Address... known) {
        if (sHostService == null) {
            sHostService = ILocationManager.Stub.asInterface(ServiceManager.getService(Context.LOCATION_SERVICE));
        }
        final ILocationManager host = sHostService;
        final List<Address> addresses = Arrays.asList(known);
        ILocationManager service = (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(),
                new Class<?>[]{ILocationManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("forwardGeocode")) {
                        ForwardGeocodeRequest request = (ForwardGeocodeRequest) args[0];
                        List<Address> found = new ArrayList<>();
                        for (Address address : addresses) {
                            if (found.size() < request.getMaxResults()
                                    && request.getLocationName().equalsIgnoreCase(address.getAddressLine(0))) {
                                found.add(address);
                            }
                        }
                        ((IGeocodeCallback) args[1]).onResults(found);
                        return null;
                    }
                    try {
                        return method.invoke(host, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class, service);
    }
}
