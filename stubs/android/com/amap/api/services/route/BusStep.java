/*
 * Plain stand-in for AMap search's BusStep (com.amap.api:search), not rebuilt here: a step of a bus
 * path, its walk (null when none) and its bus lines.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusStep {

    private final WalkPath walk;
    private final List<RouteBusLineItem> busLines;

    BusStep(WalkPath walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public WalkPath getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }
}
