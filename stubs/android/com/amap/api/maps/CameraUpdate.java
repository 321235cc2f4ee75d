/*
 * Plain stand-in for AMap's camera change (com.amap.api:3dmap), not rebuilt here: the new centre
 * and/or zoom level that AMap.moveCamera applies to the camera it keeps.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
