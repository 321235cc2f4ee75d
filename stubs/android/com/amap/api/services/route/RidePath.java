/*
 * Plain stand-in for AMap search's RidePath (com.amap.api:search), not rebuilt here: a path and its
 * steps.
 */
package com.amap.api.services.route;

import java.util.List;

public class RidePath extends Path {

    private final List<RideStep> steps;

    RidePath(float distance, long duration, List<RideStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
