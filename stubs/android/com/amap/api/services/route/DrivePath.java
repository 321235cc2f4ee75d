/*
 * Plain stand-in for AMap search's DrivePath (com.amap.api:search), not rebuilt here: a path, its
 * steps and the traffic lights on it.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path {

    private final List<DriveStep> steps;
    private final int totalTrafficlights;

    DrivePath(float distance, long duration, List<DriveStep> steps, int totalTrafficlights) {
        super(distance, duration);
        this.steps = steps;
        this.totalTrafficlights = totalTrafficlights;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public int getTotalTrafficlights() {
        return totalTrafficlights;
    }
}
