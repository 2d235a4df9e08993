package com.syvozo.android.other;

import android.location.Address;
import android.location.Geocoder;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Addresses of places.
 */
public final class LocationUtils {

    /** The address at a place, or null when the geocoder knows none. */
    public static Address getAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(Utils.getApp(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
