/*
 * Stand-in for the AMap location SDK's AMapLocationListener (no registry serves the AMap SDK):
 * LocationManagerProxy calls onLocationChanged(AMapLocation) once, on the main thread.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
