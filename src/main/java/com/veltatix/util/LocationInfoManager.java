/*
 * Finds a city and a place name for the newest last-known position among the enabled providers,
 * through the platform Geocoder. getLocationInfo caches the first successful answer in the
 * singleton and returns it from then on. Any missing permission, provider, position, geocoder or
 * address, or any exception, gives null, and null is not cached, so the next call tries again.
 */
package com.veltatix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.veltatix.baselibrary.core.AppConfig;

import java.util.List;
import java.util.Locale;

/**
 * Where the user is, as a city and a place name, for location captions. It uses the last
 * position the system knows; without the location permission or a known position it has none.
 */
public class LocationInfoManager {
    private static final LocationInfoManager instance = new LocationInfoManager();
    /**
     * Set once on the first success and never refreshed afterwards, so later moves of the device
     * are not reflected.
     */
    private LocationInfo locationInfo;

    public static LocationInfoManager getInstance() {
        return instance;
    }

    /**
     * The last known place, or null when none is known.
     */
    public LocationInfo getLocationInfo() {
        if (locationInfo == null) {
            // lookUp can block while the Geocoder resolves the address, so the first successful
            // call can take time on the calling thread.
            locationInfo = lookUp(AppConfig.getInstance().getContext());
        }
        return locationInfo;
    }

    private static LocationInfo lookUp(Context context) {
        // Only the coarse location permission is checked; without it no provider is asked.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers, and the newest fix among them wins;
            // for example, a GPS fix 10 minutes old loses to a network fix 1 minute old.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            // Geocoder.isPresent is false on devices without a geocoding backend, and
            // getFromLocation could not return results there.
            if (best == null || !Geocoder.isPresent()) {
                return null;
            }
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // Missing parts become empty strings, so callers of the getters never get null.
            String city = address.getLocality() == null ? "" : address.getLocality();
            String place = address.getFeatureName() == null ? "" : address.getFeatureName();
            return new LocationInfo(city, place);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A place: the city (getLocationAddName) and the place in it (getLocationName).
     */
    public static class LocationInfo {
        /**
         * Both fields are final and set only in the constructor, so a LocationInfo does not change
         * after it is made.
         */
        private final String locationAddName;
        private final String locationName;

        public LocationInfo(String locationAddName, String locationName) {
            this.locationAddName = locationAddName;
            this.locationName = locationName;
        }

        public String getLocationAddName() {
            return locationAddName;
        }

        public String getLocationName() {
            return locationName;
        }
    }
}
