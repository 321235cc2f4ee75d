/*
 * Plain stand-in for AMap search's BusPath (com.amap.api:search), not rebuilt here: a path, its steps
 * and its fare in yuan.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

    private final List<BusStep> steps;
    private final float cost;

    BusPath(float distance, long duration, List<BusStep> steps, float cost) {
        super(distance, duration);
        this.steps = steps;
        this.cost = cost;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public float getCost() {
        return cost;
    }
}
