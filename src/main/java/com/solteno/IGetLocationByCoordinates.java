/*
 * Callbacks for a reverse look-up: an address with its coordinates, or none.
 */
package com.solteno;

public interface IGetLocationByCoordinates {
    void onLocationFound(String locationAddress, double latitude, double longitude);

    void onNoLocation();
}
