/*
 * Reverse-geocodes a Location off the main thread and reports the outcome to a listener on the
 * main thread. The constructor fixes the Geocoder's locale. Each call to getLocationByCoordinate
 * starts a new thread that asks for at most one address, then posts exactly one callback:
 * onLocationFound with the first address line and the original coordinates, or onNoLocation when
 * the look-up failed, returned nothing, or gave an address without lines.
 */
package com.solteno;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** Reverse-geocodes a location in the background and answers on the main thread. */
public class GetLocationByCoordinates {
    private static final String TAG = "GetLocationByCoords";
    private final Geocoder geocoder;
    private final IGetLocationByCoordinates listener;

    /** @param locale the language of the address; null for the device's own */
    public GetLocationByCoordinates(Context context, Locale locale, IGetLocationByCoordinates listener) {
        this.geocoder = new Geocoder(context, locale == null ? Locale.getDefault() : locale);
        this.listener = listener;
    }

    public void getLocationByCoordinate(Location location) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Address found = null;
            try {
                // Asks for one result; out-of-range coordinates raise IllegalArgumentException,
                // which is caught below.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    found = addresses.get(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "Reverse geocoding failed", e);
            }
            // Copies found into an effectively final local so the posted lambda can capture it.
            Address address = found;
            main.post(() -> {
                if (address == null || address.getMaxAddressLineIndex() < 0) {
                    listener.onNoLocation();
                } else {
                    listener.onLocationFound(address.getAddressLine(0), location.getLatitude(), location.getLongitude());
                }
            });
        }).start();
    }
}
