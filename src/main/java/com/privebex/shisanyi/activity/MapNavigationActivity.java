/*
 * Shows a route from the device's current position to a destination given in the launching intent
 * as the string extras "latitude" and "longitude", for four travel modes: walk, ride, bus and
 * drive. Control runs in a loop through shared LiveData. A location fix from the map is stored in
 * the view model, the location observer sets the mode counter to 0, and the counter observer
 * clears the map, redraws the start and end markers and starts an asynchronous route query for the
 * chosen mode. The route search listener then draws the returned path as a polyline and writes
 * distance and time text into two text views. Tapping a mode button changes the counter and so
 * repeats the search, and the title bar's function button passes the destination to an external
 * navigation app when its package is installed.
 */
package com.privebex.shisanyi.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.viewmodel.LocationViewModel;
import com.privebex.shisanyi.util.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Back taps in the title bar call goBack, which is inherited from BaseActivity.
 */
public final class MapNavigationActivity extends BaseActivity {

    /**
     * Created on first use and touched only through findViewCached, it maps boxed view ids to the
     * views already found.
     */
    private HashMap viewCache;
    /**
     * Assigned in initViewModel. Every observer, the map listener and onSelect read it, so
     * initViewModel has to run before any of them.
     */
    private LocationViewModel viewModel;
    /**
     * Null until location permission is granted and initMap runs, which is why the counter
     * observer checks it before drawing.
     */
    private AMap aMap;
    /**
     * Created in initMap together with its listener, so searches can only start after the map
     * exists.
     */
    private RouteSearch routeSearch;
    /**
     * Unit names indexed by how many times a duration was divided by 60: 0 is seconds, 1 is
     * minutes, 2 is hours. Its size of 3 also caps the division loop in every route callback.
     */
    private final ArrayList<String> timeUnits = CollectionsKt.arrayListOf("秒", "分钟", "小时");

    /**
     * Static getter that the anonymous listeners below use to reach aMap; it returns null before
     * initMap runs.
     */
    public static final AMap access$getAMap$p(MapNavigationActivity $this) {
        return $this.aMap;
    }

    public static final RouteSearch access$getRouteSearch$p(MapNavigationActivity $this) {
        return $this.routeSearch;
    }

    public static final ArrayList access$getTimeUnits$p(MapNavigationActivity $this) {
        return $this.timeUnits;
    }

    /**
     * Read by the map, LiveData and route listeners; it is null before initViewModel.
     */
    public static final LocationViewModel access$getViewModel$p(MapNavigationActivity $this) {
        return $this.viewModel;
    }

    /**
     * Binds aMap to the map view, turns on the location layer so the map reports fixes, and sets
     * up the single RouteSearch whose listener handles all four route kinds. onCreate calls it
     * when the fine location permission is already held; otherwise onRequestPermissionsResult
     * calls it once the permission is granted.
     */
    private final void initMap() {
        MapView mapView = (MapView) findViewCached(ViewIds.map_position);
        AMap continuation = mapView.getMap();
        this.aMap = continuation;
        // Runs for each location fix. Storing the fix in the view model fires the location
        // observer, which sets the mode back to walking and so starts a new walk search.
        continuation.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public final void onMyLocationChange(Location location) {
                MutableLiveData<Location> myPos = MapNavigationActivity.access$getViewModel$p(MapNavigationActivity.this).getLocation();
                myPos.setValue(location);
                AMap map = MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this);
                // The camera centres on the destination, not on the fix, then zooms to level 12.
                // Both extras must be parseable decimal strings, because Double.parseDouble throws
                // on null or malformed text.
                double latitude = Double.parseDouble(MapNavigationActivity.this.getIntent().getStringExtra("latitude"));
                double longitude = Double.parseDouble(MapNavigationActivity.this.getIntent().getStringExtra("longitude"));
                map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
                MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this).moveCamera(CameraUpdateFactory.zoomTo(12.0f));
            }
        });
        AMap aMap2 = this.aMap;
        // Turning on the map's own locating is what feeds onMyLocationChange above.
        aMap2.setMyLocationEnabled(true);
        AMap aMap3 = this.aMap;
        // The location layer stays on so fixes keep arriving, but its position dot is hidden; the
        // start marker from addMarkers shows the position instead.
        aMap3.setMyLocationStyle(new MyLocationStyle().myLocationType(0).showMyLocation(false));
        this.routeSearch = new RouteSearch(this);
        RouteSearch routeSearch2 = this.routeSearch;
        // One listener serves every mode. Each callback returns at once when the result is null or
        // has no paths, which leaves the map showing only the markers drawn before the search.
        routeSearch2.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
                if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                    return;
                }
                List<BusPath> paths = result.getPaths();
                List<BusStep> steps = CollectionsKt.first(paths).getSteps();
                // A step can hold a walking leg and bus lines. They go onto the map as separate
                // polylines, so a step that has both adds two lines.
                for (BusStep step : steps) {
                    WalkPath walk = step.getWalk();
                    if (walk != null) {
                        List<WalkStep> walkSteps = walk.getSteps();
                        ArrayList<LatLng> walkPoints = new ArrayList<>();
                        for (WalkStep walkStep : walkSteps) {
                            // Points from all walk steps go into one list in order, so the walking
                            // leg is drawn as one continuous line across its steps.
                            for (LatLonPoint point : walkStep.getPolyline()) {
                                walkPoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
                            }
                        }
                        MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this)
                                .addPolyline(new PolylineOptions().addAll(walkPoints).width(40.0f).setUseTexture(true)
                                .geodesic(false).color(-16776961));
                    }
                    // When a step's bus line list is empty, the point list stays empty and the
                    // polyline added below has no points.
                    List<RouteBusLineItem> busLines = step.getBusLines();
                    ArrayList<LatLng> busPoints = new ArrayList<>();
                    for (RouteBusLineItem busLine : busLines) {
                        for (LatLonPoint point : busLine.getPolyline()) {
                            busPoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        }
                    }
                    MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this)
                            .addPolyline(new PolylineOptions().addAll(busPoints).width(40.0f).setUseTexture(true)
                            .geodesic(false).color(-16776961));
                }
                // Split the duration into the largest unit and the remainder of the next smaller one
                int unitIndex = 0;
                // Only the first bus path is drawn and described.
                long duration = CollectionsKt.first(paths).getDuration();
                // Holds the remainder of the last division only. For example, 3725 seconds gives
                // remainder 5, duration 62 and index 1, then remainder 2, duration 1 and index 2,
                // so the text reads 1 hour 2 minutes.
                int remainder = 0;
                // The loop divides only while the value is above 60. Exactly 60 seconds therefore
                // stays at index 0 as 60 seconds, while 90 seconds becomes 1 minute with remainder
                // 30.
                for (; duration > 60L && unitIndex < MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).size(); duration /= 60L, unitIndex++) {
                    remainder = (int) (duration % 60L);
                }
                // Bus text always gives the distance in kilometres by a float division by 1000,
                // plus the duration and the fare of the first path. The branch taken decides which
                // smaller unit follows the remainder.
                if (unitIndex == 0) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("总路程长" + CollectionsKt.first(paths).getDistance() / 1000.0f
                            + "公里,预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + ",车费预计" + CollectionsKt.first(paths).getCost() + "元");
                } else if (unitIndex == 1) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("总路程长" + CollectionsKt.first(paths).getDistance() / 1000.0f
                            + "公里,预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + "秒,车费预计" + CollectionsKt.first(paths).getCost() + '元');
                } else if (unitIndex == 2) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("总路程长" + CollectionsKt.first(paths).getDistance() / 1000.0f
                            + "公里,预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + "分钟,车费预计" + CollectionsKt.first(paths).getCost() + '元');
                }
                TextView routeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_route);
                // The line name comes from the first bus line of the first step. A first step that
                // only walks has no line to name.
                List<RouteBusLineItem> firstBusLines = CollectionsKt.first(steps).getBusLines();
                RouteBusLineItem firstBusLine = CollectionsKt.firstOrNull(firstBusLines);
                // An empty string clears the route view instead of leaving text from an earlier
                // mode in place.
                routeView.setText(firstBusLine == null ? "" : firstBusLine.getBusLineName());
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                    return;
                }
                List<DrivePath> paths = result.getPaths();
                float totalDistance = 0.0f;
                long duration = CollectionsKt.first(paths).getDuration();
                ArrayList<LatLng> points = new ArrayList<>();
                int trafficLights = 0;
                for (DrivePath path : paths) {
                    for (DriveStep step : path.getSteps()) {
                        for (LatLonPoint point : step.getPolyline()) {
                            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        }
                    }
                    // Per-path counts are added together; for example, two paths with 5 and 7
                    // lights give 12.
                    trafficLights += path.getTotalTrafficlights();
                    totalDistance += path.getDistance();
                }
                TextView routeView;
                StringBuilder builder;
                // Above 1000 metres the distance is shown in kilometres, so 2500 gives 2.5.
                // Otherwise it is shown in metres with float formatting, so 800 gives 800.0.
                if (totalDistance > 1000.0f) {
                    routeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_route);
                    builder = new StringBuilder();
                    builder.append("总路程长");
                    builder.append(totalDistance / 1000);
                    builder.append("公里,需要经过");
                } else {
                    routeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_route);
                    builder = new StringBuilder();
                    builder.append("总路程长");
                    builder.append(totalDistance);
                    builder.append("米,需要经过");
                }
                // The route view gets the distance and the traffic light count; the time goes into
                // the describe view below.
                routeView.setText(builder.append(trafficLights).append("个红绿灯").toString());
                int unitIndex = 0;
                int remainder = 0;
                // This is the same division as in the bus callback. For example, 150 seconds gives
                // remainder 30, duration 2 and index 1, so the text reads 2 minutes 30 seconds.
                for (; duration > 60L && unitIndex < MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).size(); duration /= 60L, unitIndex++) {
                    remainder = (int) (duration % 60L);
                }
                if (unitIndex == 0) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex));
                } else if (unitIndex == 1) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + '秒');
                } else if (unitIndex == 2) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + "分钟");
                }
                // The polyline is added after the text. The counter observer cleared the map
                // before the search, so only this route and the two markers remain.
                MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this)
                        .addPolyline(new PolylineOptions().addAll(points).width(40.0f).setUseTexture(true).geodesic(false)
                        .color(-16776961));
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
                if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                    return;
                }
                List<RidePath> paths = result.getPaths();
                ArrayList<LatLng> points = new ArrayList<>();
                float totalDistance = 0.0f;
                long duration = CollectionsKt.first(paths).getDuration();
                for (RidePath path : paths) {
                    for (RideStep step : path.getSteps()) {
                        for (LatLonPoint point : step.getPolyline()) {
                            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        }
                    }
                    totalDistance += path.getDistance();
                }
                // The test is strictly greater, so exactly 1000 metres shows as 1000.0 metres,
                // while 1500 shows as 1.5 kilometres.
                if (totalDistance > 1000.0f) {
                    TextView routeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_route);
                    routeView.setText("总路程长" + totalDistance / 1000.0f + "公里");
                } else {
                    TextView routeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_route);
                    routeView.setText("总路程长" + totalDistance + "米");
                }
                int unitIndex = 0;
                int remainder = 0;
                // A duration of 45 seconds skips the loop entirely and is shown as 45 seconds at
                // index 0.
                for (; duration > 60L && unitIndex < MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).size(); duration /= 60L, unitIndex++) {
                    remainder = (int) (duration % 60L);
                }
                if (unitIndex == 0) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex));
                } else if (unitIndex == 1) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + '秒');
                } else if (unitIndex == 2) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + "分钟");
                }
                MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this)
                        .addPolyline(new PolylineOptions().addAll(points).width(40.0f).setUseTexture(true).geodesic(false)
                        .color(-16776961));
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                    return;
                }
                List<WalkPath> paths = result.getPaths();
                ArrayList<LatLng> points = new ArrayList<>();
                float totalDistance = 0.0f;
                long duration = CollectionsKt.first(paths).getDuration();
                for (WalkPath path : paths) {
                    for (WalkStep step : path.getSteps()) {
                        for (LatLonPoint point : step.getPolyline()) {
                            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        }
                    }
                    totalDistance += path.getDistance();
                }
                if (totalDistance > 1000.0f) {
                    TextView routeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_route);
                    routeView.setText("总路程长" + totalDistance / 1000.0f + "公里");
                } else {
                    TextView routeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_route);
                    routeView.setText("总路程长" + totalDistance + "米");
                }
                int unitIndex = 0;
                int remainder = 0;
                // For example, 7200 seconds gives remainder 0, duration 120 and index 1, then
                // remainder 0, duration 2 and index 2, so the text reads 2 hours 0 minutes.
                for (; duration > 60L && unitIndex < MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).size(); duration /= 60L, unitIndex++) {
                    remainder = (int) (duration % 60L);
                }
                if (unitIndex == 0) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex));
                } else if (unitIndex == 1) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + '秒');
                } else if (unitIndex == 2) {
                    TextView describeView = (TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_describe);
                    describeView.setText("预计耗时" + duration
                            + (String) MapNavigationActivity.access$getTimeUnits$p(MapNavigationActivity.this).get(unitIndex)
                            + remainder + "分钟");
                }
                MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this)
                        .addPolyline(new PolylineOptions().addAll(points).width(40.0f).setUseTexture(true).geodesic(false)
                        .color(-16776961));
            }
        });
    }

    /**
     * Looks a view up once and keeps it in viewCache keyed by id. A miss calls findViewById on the
     * content view, so this works only after setContentView.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            // A null lookup is stored too, but get then returns null again, so the next call
            // retries findViewById.
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Draws the start marker at the stored location and the end marker at the destination extras,
     * each with an icon decoded from resources and scaled to half size. In this class only the
     * counter observer calls it, after clearing the map and checking that a location is stored, so
     * getValue here returns a fix.
     */
    public final void addMarkers() {
        MarkerOptions startMarkerOptions = new MarkerOptions();
        startMarkerOptions.draggable(false);
        LocationViewModel locationViewModel = this.viewModel;
        LiveData<Location> location = locationViewModel.getLocation();
        Location value = location.getValue();
        double latitude = value.getLatitude();
        LocationViewModel locationViewModel2 = this.viewModel;
        LiveData<Location> location2 = locationViewModel2.getLocation();
        Location value2 = location2.getValue();
        startMarkerOptions.position(new LatLng(latitude, value2.getLongitude()));
        Bitmap originalStartBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_start_marker);
        Matrix startMatrix = new Matrix();
        // A postScale of 0.5 halves both width and height, so a 100 by 120 icon becomes 50 by 60;
        // the filter flag smooths the scaling.
        startMatrix.postScale(0.5f, 0.5f);
        startMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(originalStartBitmap, 0, 0, originalStartBitmap.getWidth(), originalStartBitmap.getHeight(), startMatrix, true)));
        // The scaled copy is what the marker uses, so the decoded source is recycled once the copy
        // has been made and wrapped.
        originalStartBitmap.recycle();
        AMap aMap2 = this.aMap;
        aMap2.addMarker(startMarkerOptions);
        MarkerOptions endMarkerOptions = new MarkerOptions();
        endMarkerOptions.draggable(false);
        // The destination comes from the same two string extras that the camera and the search
        // use.
        String stringExtra = getIntent().getStringExtra("latitude");
        double parseDouble = Double.parseDouble(stringExtra);
        String stringExtra2 = getIntent().getStringExtra("longitude");
        endMarkerOptions.position(new LatLng(parseDouble, Double.parseDouble(stringExtra2)));
        Bitmap originalEndBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_end_marker);
        Matrix endMatrix = new Matrix();
        endMatrix.postScale(0.5f, 0.5f);
        endMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(originalEndBitmap, 0, 0, originalEndBitmap.getWidth(), originalEndBitmap.getHeight(), endMatrix, true)));
        originalEndBitmap.recycle();
        AMap aMap3 = this.aMap;
        aMap3.addMarker(endMarkerOptions);
    }

    /**
     * Sets up the shared title bar layout: a back button, a fixed title, and the function button,
     * made visible and labelled for handing the trip to a navigation app.
     */
    public void initTitleBar() {
        View findViewById = findViewCached(ViewIds.layout_bar).findViewById(R.id.ll_back);
        // throttleFirst passes the first tap and drops any more taps within 200 ms, so a double
        // tap calls goBack only once.
        Observable<Unit> b = com.jakewharton.rxbinding3.view.RxView.clicks(findViewById).throttleFirst(200L, TimeUnit.MILLISECONDS);
        b.subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                MapNavigationActivity.this.goBack();
            }
        });
        View findViewById2 = findViewCached(ViewIds.layout_bar).findViewById(R.id.tv_title);
        ((TextView) findViewById2).setText("从当前位置到目的地");
        View findViewById3 = findViewCached(ViewIds.layout_bar).findViewById(R.id.tv_function);
        ((TextView) findViewById3).setText("导航");
        View findViewById4 = findViewCached(ViewIds.layout_bar).findViewById(R.id.tv_function);
        findViewById4.setVisibility(View.VISIBLE);
        View findViewById5 = findViewCached(ViewIds.layout_bar).findViewById(R.id.tv_function);
        Observable<Unit> b2 = com.jakewharton.rxbinding3.view.RxView.clicks(findViewById5).throttleFirst(200L, TimeUnit.MILLISECONDS);
        b2.subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                // Installed packages are checked on every tap, so an app installed while this
                // screen is open is picked up.
                if (MapNavigationActivity.this.isAmapInstalled()) {
                    // The destination extras go into the URI as raw strings, exactly as they came
                    // in the intent; the other query values are fixed.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=十三姨管家&lat=" + MapNavigationActivity.this.getIntent().getStringExtra("latitude") + "&lon=" + MapNavigationActivity.this.getIntent().getStringExtra("longitude") + "&dev=0&style=2"));
                    // Setting the package sends the intent only to that app, instead of to any
                    // handler of the scheme.
                    intent.setPackage("com.autonavi.minimap");
                    MapNavigationActivity.this.startActivity(intent);
                    return;
                }
                // Without the app, only a short toast appears and no other navigation is started.
                Toast.makeText(MapNavigationActivity.this, "尚未安装高德地图app", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gets the LocationViewModel scoped to this activity and registers two observers tied to the
     * activity's lifecycle. They receive values only while the activity is started and are removed
     * when it is destroyed.
     */
    public void initViewModel() {
        ViewModel create = ViewModelProviders.of(this).get(LocationViewModel.class);
        this.viewModel = (LocationViewModel) create;
        LocationViewModel locationViewModel = this.viewModel;
        locationViewModel.getLocation().observe(this, new Observer<Location>() {
            @Override
            public final void onChanged(Location location) {
                MutableLiveData<Integer> naviType = MapNavigationActivity.access$getViewModel$p(MapNavigationActivity.this).getCounter();
                // Setting the counter is what starts the search, through the counter observer,
                // which reads the stored location itself. The walk button is highlighted to match
                // mode 0.
                naviType.setValue(Integer.valueOf(0));
                LinearLayout ll_walk = (LinearLayout) MapNavigationActivity.this.findViewCached(ViewIds.ll_walk);
                ll_walk.setBackground(MapNavigationActivity.this.getResources().getDrawable(R.drawable.bg_blue_btn));
                ((ImageView) MapNavigationActivity.this.findViewCached(ViewIds.iv_walk)).setImageResource(R.mipmap.icon_walk_select);
                ((TextView) MapNavigationActivity.this.findViewCached(ViewIds.tv_walk)).setTextColor(MapNavigationActivity.this.getResources().getColor(R.color.white));
            }
        });
        LocationViewModel locationViewModel2 = this.viewModel;
        // Turns a mode value into a route query: 0 is walk, 1 is ride, 2 is bus and 3 is drive.
        // Any other value, or null, still clears the map and redraws the markers, but searches
        // nothing.
        locationViewModel2.getCounter().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer num) {
                // Both guards are needed. aMap is null until permission is granted and initMap
                // runs, and the location is null until the first fix arrives; a counter set before
                // then returns without drawing.
                if (MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this) == null || MapNavigationActivity.access$getViewModel$p(MapNavigationActivity.this).getLocation().getValue() == null) {
                    return;
                }
                // Clearing first removes the previous mode's polylines and markers, which is why
                // addMarkers must redraw the markers before the new result arrives.
                MapNavigationActivity.access$getAMap$p(MapNavigationActivity.this).clear();
                MapNavigationActivity.this.addMarkers();
                LiveData<Location> location = MapNavigationActivity.access$getViewModel$p(MapNavigationActivity.this).getLocation();
                Location value = location.getValue();
                double latitude = value.getLatitude();
                LiveData<Location> location2 = MapNavigationActivity.access$getViewModel$p(MapNavigationActivity.this).getLocation();
                Location value2 = location2.getValue();
                // The start is the stored fix and the end is the destination from the intent
                // extras, both given latitude first and then longitude.
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(latitude, value2.getLongitude()), new LatLonPoint(Double.parseDouble(MapNavigationActivity.this.getIntent().getStringExtra("latitude")), Double.parseDouble(MapNavigationActivity.this.getIntent().getStringExtra("longitude"))));
                if (num != null && num.intValue() == 0) {
                    RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
                    // Searches run asynchronously, and their results come back through the
                    // listener set in initMap.
                    MapNavigationActivity.access$getRouteSearch$p(MapNavigationActivity.this).calculateWalkRouteAsyn(walkRouteQuery);
                } else if (num != null && num.intValue() == 1) {
                    RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                    MapNavigationActivity.access$getRouteSearch$p(MapNavigationActivity.this).calculateRideRouteAsyn(rideRouteQuery);
                } else if (num != null && num.intValue() == 2) {
                    RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 3, "0512", 0);
                    MapNavigationActivity.access$getRouteSearch$p(MapNavigationActivity.this).calculateBusRouteAsyn(query);
                } else if (num != null && num.intValue() == 3) {
                    RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                    MapNavigationActivity.access$getRouteSearch$p(MapNavigationActivity.this).calculateDriveRouteAsyn(driveRouteQuery);
                }
            }
        });
    }

    /**
     * Scans every installed package for one exact package name. It returns true on the first match
     * and false when none matches or the list is empty.
     */
    public final boolean isAmapInstalled() {
        List<PackageInfo> packageList = getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageList) {
            if (packageInfo.packageName.equals("com.autonavi.minimap")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts all four mode buttons into the unselected look (white background, unselect icon, gray
     * text) so that onSelect can then highlight just one.
     */
    public final void resetTransportButtons() {
        LinearLayout ll_walk = (LinearLayout) findViewCached(ViewIds.ll_walk);
        ll_walk.setBackground(getResources().getDrawable(R.drawable.bg_white_btn));
        LinearLayout ll_bicycle = (LinearLayout) findViewCached(ViewIds.ll_bicycle);
        ll_bicycle.setBackground(getResources().getDrawable(R.drawable.bg_white_btn));
        LinearLayout ll_bus = (LinearLayout) findViewCached(ViewIds.ll_bus);
        ll_bus.setBackground(getResources().getDrawable(R.drawable.bg_white_btn));
        LinearLayout ll_car = (LinearLayout) findViewCached(ViewIds.ll_car);
        ll_car.setBackground(getResources().getDrawable(R.drawable.bg_white_btn));
        ((ImageView) findViewCached(ViewIds.iv_walk)).setImageResource(R.mipmap.icon_walk_unselect);
        ((ImageView) findViewCached(ViewIds.iv_bicycle)).setImageResource(R.mipmap.icon_bicycle_unselect);
        ((ImageView) findViewCached(ViewIds.iv_bus)).setImageResource(R.mipmap.icon_bus_unselect);
        ((ImageView) findViewCached(ViewIds.iv_car)).setImageResource(R.mipmap.icon_car_unselect);
        ((TextView) findViewCached(ViewIds.tv_walk)).setTextColor(getResources().getColor(R.color.gray_btn));
        ((TextView) findViewCached(ViewIds.tv_bicycle)).setTextColor(getResources().getColor(R.color.gray_btn));
        ((TextView) findViewCached(ViewIds.tv_bus)).setTextColor(getResources().getColor(R.color.gray_btn));
        ((TextView) findViewCached(ViewIds.tv_car)).setTextColor(getResources().getColor(R.color.gray_btn));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_navigation);
        // The status and navigation bars are set to white with dark icons, and the layout fits the
        // system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        ((MapView) findViewCached(ViewIds.map_position)).onCreate(savedInstanceState);
        initViewModel();
        // A result other than 0, which is PERMISSION_GRANTED, requests fine location with request
        // code 200, matched in onRequestPermissionsResult; the map is then set up there instead of
        // here.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 200);
        } else {
            initMap();
        }
        // The title bar is set up in both branches, so back and navigation work even before
        // permission is granted.
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MapView) findViewCached(ViewIds.map_position)).onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MapView) findViewCached(ViewIds.map_position)).onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            if (grantResults.length > 0 && kotlin.collections.ArraysKt.first(grantResults) == 0) {
                initMap();
            } else {
                Toast.makeText(this, "未能开启定位权限，请手动开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MapView) findViewCached(ViewIds.map_position)).onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state saved here reaches the map view's onCreate in onCreate when the activity is
        // recreated.
        super.onSaveInstanceState(outState);
        ((MapView) findViewCached(ViewIds.map_position)).onSaveInstanceState(outState);
    }

    /**
     * Click handler for the four mode buttons. It resets every button, highlights the one matching
     * the clicked id and sets the counter, whose observer then runs the search.
     */
    public final void onSelect(View targetView) {
        resetTransportButtons();
        // Ids are matched against the btn_ views, while the highlight goes to the matching ll_,
        // iv_ and tv_ views. An unknown id falls to default, leaving every button unselected and
        // the counter unchanged.
        switch (targetView.getId()) {
            case R.id.btn_bicycle:
                LinearLayout ll_bicycle = (LinearLayout) findViewCached(ViewIds.ll_bicycle);
                ll_bicycle.setBackground(getResources().getDrawable(R.drawable.bg_blue_btn));
                ((ImageView) findViewCached(ViewIds.iv_bicycle)).setImageResource(R.mipmap.icon_bicycle_select);
                ((TextView) findViewCached(ViewIds.tv_bicycle)).setTextColor(getResources().getColor(R.color.white));
                LocationViewModel locationViewModel = this.viewModel;
                MutableLiveData<Integer> counter = locationViewModel.getCounter();
                // 1 selects the ride query in the counter observer.
                counter.setValue(Integer.valueOf(1));
                return;
            case R.id.btn_bus:
                LinearLayout ll_bus = (LinearLayout) findViewCached(ViewIds.ll_bus);
                ll_bus.setBackground(getResources().getDrawable(R.drawable.bg_blue_btn));
                ((ImageView) findViewCached(ViewIds.iv_bus)).setImageResource(R.mipmap.icon_bus_select);
                ((TextView) findViewCached(ViewIds.tv_bus)).setTextColor(getResources().getColor(R.color.white));
                LocationViewModel locationViewModel2 = this.viewModel;
                MutableLiveData<Integer> counter2 = locationViewModel2.getCounter();
                // 2 selects the bus query.
                counter2.setValue(Integer.valueOf(2));
                return;
            case R.id.btn_car:
                LinearLayout ll_car = (LinearLayout) findViewCached(ViewIds.ll_car);
                ll_car.setBackground(getResources().getDrawable(R.drawable.bg_blue_btn));
                ((ImageView) findViewCached(ViewIds.iv_car)).setImageResource(R.mipmap.icon_car_select);
                ((TextView) findViewCached(ViewIds.tv_car)).setTextColor(getResources().getColor(R.color.white));
                LocationViewModel locationViewModel3 = this.viewModel;
                MutableLiveData<Integer> counter3 = locationViewModel3.getCounter();
                // 3 selects the drive query.
                counter3.setValue(Integer.valueOf(3));
                return;
            case R.id.btn_walk:
                LinearLayout ll_walk = (LinearLayout) findViewCached(ViewIds.ll_walk);
                ll_walk.setBackground(getResources().getDrawable(R.drawable.bg_blue_btn));
                ((ImageView) findViewCached(ViewIds.iv_walk)).setImageResource(R.mipmap.icon_walk_select);
                ((TextView) findViewCached(ViewIds.tv_walk)).setTextColor(getResources().getColor(R.color.white));
                LocationViewModel locationViewModel4 = this.viewModel;
                MutableLiveData<Integer> counter4 = locationViewModel4.getCounter();
                // 0 selects the walk query, the same value the location observer sets. setValue
                // notifies observers even when the value is unchanged, so tapping walk again
                // repeats the search.
                counter4.setValue(Integer.valueOf(0));
                return;
            default:
                return;
        }
    }
}
