/*
 * Plain stand-in for AMap's CameraUpdateFactory (com.amap.api:3dmap), not rebuilt here: builds the
 * camera changes the app makes (move the centre, set the zoom).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the centre only; the zoom stays. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    /** Sets the zoom only; the centre stays. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
