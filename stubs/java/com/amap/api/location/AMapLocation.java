/*
 * Stand-in for the AMap location SDK's AMapLocation (no registry serves the AMap SDK): a plain
 * android.location.Location copied from the platform fix that LocationManagerProxy delivers.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
