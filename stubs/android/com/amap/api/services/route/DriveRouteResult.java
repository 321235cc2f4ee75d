/*
 * Plain stand-in for AMap search's DriveRouteResult (com.amap.api:search), not rebuilt here: the paths
 * RouteSearch found.
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {

    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
