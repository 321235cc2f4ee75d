/*
 * Plain stand-in for AMap search's WalkRouteResult (com.amap.api:search), not rebuilt here: the paths
 * RouteSearch found.
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {

    private final List<WalkPath> paths;

    WalkRouteResult(List<WalkPath> paths) {
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
