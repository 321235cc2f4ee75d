/*
 * Plain stand-in for AMap's route search (com.amap.api:search), which asks AMap's servers and is not
 * rebuilt here. It answers from its input: one path, straight from start to end, its length by the
 * haversine formula and its time from that length at a usual speed for the mode. The answer reaches
 * the listener on the main thread with AMap's success code 1000.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds each result at once on the calling thread and only posts the listener call, so a listener
 * set after a calculate call but before the post still receives it; unlike the real search, no
 * failure code is ever sent.
 */
public class RouteSearch {

    /** AMap's code for a search that succeeded. */
    static final int SUCCESS = 1000;
    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final double WALK_KMH = 5.0;
    private static final double RIDE_KMH = 15.0;
    private static final double BUS_KMH = 20.0;
    private static final double DRIVE_KMH = 40.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    /**
     * mode, city and nightFlag are never read here, while the real search uses them to choose the
     * transit plan.
     */
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;
        final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }

    /**
     * passedBy, avoidPolygons and avoidRoad are never read here, while the real search routes
     * through the passed points and around the avoided areas and road.
     */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedBy;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final List<LatLonPoint> line = straightLine(query.fromAndTo);
        final float distance = distance(query.fromAndTo);
        final WalkRouteResult result = new WalkRouteResult(Collections.singletonList(
                new WalkPath(distance, duration(distance, WALK_KMH), Collections.singletonList(new WalkStep(line)))));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onWalkRouteSearched(result, SUCCESS);
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        final List<LatLonPoint> line = straightLine(query.fromAndTo);
        final float distance = distance(query.fromAndTo);
        final RideRouteResult result = new RideRouteResult(Collections.singletonList(
                new RidePath(distance, duration(distance, RIDE_KMH), Collections.singletonList(new RideStep(line)))));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRideRouteSearched(result, SUCCESS);
            }
        });
    }

    /** One step on one unnamed line straight to the end, with no walk and no known fare. */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final List<LatLonPoint> line = straightLine(query.fromAndTo);
        final float distance = distance(query.fromAndTo);
        BusStep step = new BusStep(null, Collections.singletonList(new RouteBusLineItem(line, "")));
        final BusRouteResult result = new BusRouteResult(Collections.singletonList(
                new BusPath(distance, duration(distance, BUS_KMH), Collections.singletonList(step), 0f)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBusRouteSearched(result, SUCCESS);
            }
        });
    }

    /** A straight line has no traffic lights on it. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final List<LatLonPoint> line = straightLine(query.fromAndTo);
        final float distance = distance(query.fromAndTo);
        final DriveRouteResult result = new DriveRouteResult(Collections.singletonList(
                new DrivePath(distance, duration(distance, DRIVE_KMH), Collections.singletonList(new DriveStep(line)), 0)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDriveRouteSearched(result, SUCCESS);
            }
        });
    }

    private static List<LatLonPoint> straightLine(FromAndTo fromAndTo) {
        return new ArrayList<>(Arrays.asList(fromAndTo.from, fromAndTo.to));
    }

    /** Great-circle distance in metres (haversine). */
    private static float distance(FromAndTo fromAndTo) {
        double lat1 = Math.toRadians(fromAndTo.from.getLatitude());
        double lat2 = Math.toRadians(fromAndTo.to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(fromAndTo.to.getLongitude() - fromAndTo.from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /** Seconds to cover the distance in metres at the speed in km/h. */
    private static long duration(float distanceMetres, double speedKmh) {
        // One degree of latitude is about 111195 m, which at 5 km/h (1.389 m/s) gives 80060 s.
        return Math.round(distanceMetres / (speedKmh / 3.6));
    }
}
