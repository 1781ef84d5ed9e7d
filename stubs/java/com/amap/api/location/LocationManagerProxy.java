/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (no registry serves the AMap SDK).
 * requestLocationData delivers one fix: the newest last known location over all providers of the
 * platform LocationManager, as an AMapLocation, posted to the main thread. With no location (or a
 * SecurityException) nothing is delivered. removeUpdates and destroy cancel a pending delivery.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private AMapLocationListener pendingListener;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Each call returns a new proxy; its removeUpdates/destroy affect only its own request. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    /** Single shot whatever minTime and minDistance say; provider is not used. */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        cancel();
        Location newest = newestLastKnownLocation();
        if (newest == null) {
            return;
        }
        final AMapLocation fix = new AMapLocation(newest);
        pendingListener = listener;
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                pendingListener = null;
                listener.onLocationChanged(fix);
            }
        };
        handler.post(pending);
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (listener == pendingListener) {
            cancel();
        }
    }

    public void destroy() {
        cancel();
    }

    private void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = null;
        pendingListener = null;
    }

    private Location newestLastKnownLocation() {
        if (locationManager == null) {
            return null;
        }
        try {
            Location newest = null;
            for (String name : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(name);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        } catch (SecurityException e) {
            return null;
        }
    }
}
