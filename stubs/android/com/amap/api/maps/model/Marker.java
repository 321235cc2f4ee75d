/*
 * Plain stand-in for AMap's Marker (com.amap.api:3dmap), not rebuilt here: a marker kept by the map,
 * with the position it was added at or moved to; nothing is drawn.
 */
package com.amap.api.maps.model;

public final class Marker {

    private LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
