/*
 * Plain stand-in for AMap search's Path (com.amap.api:search), not rebuilt here: the length in metres
 * and time in seconds of a found path.
 */
package com.amap.api.services.route;

public class Path {

    private final float distance;
    private final long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
