/*
 * Plain stand-in for AMap's MyLocationStyle (com.amap.api:3dmap), not rebuilt here: how the own
 * position would be followed and shown (it never is: there is no location fix here).
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private int myLocationType;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }
}
