/*
 * Plain stand-in for AMap search's RouteBusLineItem (com.amap.api:search), not rebuilt here: a bus
 * line taken in a step, its name and the points it runs through.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {

    private final List<LatLonPoint> polyline;
    private final String busLineName;

    RouteBusLineItem(List<LatLonPoint> polyline, String busLineName) {
        this.polyline = polyline;
        this.busLineName = busLineName;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public String getBusLineName() {
        return busLineName;
    }
}
