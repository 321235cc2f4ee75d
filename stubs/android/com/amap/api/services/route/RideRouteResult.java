/*
 * Plain stand-in for AMap search's RideRouteResult (com.amap.api:search), not rebuilt here: the paths
 * RouteSearch found.
 */
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult {

    private final List<RidePath> paths;

    RideRouteResult(List<RidePath> paths) {
        this.paths = paths;
    }

    public List<RidePath> getPaths() {
        return paths;
    }
}
