/*
 * Plain stand-in for AMap's Polyline (com.amap.api:3dmap), not rebuilt here: a line kept by the map
 * with the points it was added with; nothing is drawn.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }
}
