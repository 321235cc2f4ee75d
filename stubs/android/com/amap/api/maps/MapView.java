/*
 * Plain stand-in for AMap's 3D map view (com.amap.api:3dmap), which needs its native library, a key
 * and the network and is not rebuilt here. A FrameLayout that draws no map: it owns one AMap that
 * keeps markers, lines and camera; the lifecycle calls do nothing. A tap on the view is reported to
 * the AMap's gesture listener as the map's single tap.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();
    private float tapX;
    private float tapY;
    private final GestureDetector detector;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (map.gestureListener != null) map.gestureListener.onDown(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tapX = e.getX();
                tapY = e.getY();
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (map.gestureListener != null) map.gestureListener.onDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (map.gestureListener != null) map.gestureListener.onScroll(dx, dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (map.gestureListener != null) map.gestureListener.onFling(vx, vy);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.gestureListener != null) map.gestureListener.onLongPress(e.getX(), e.getY());
            }
        });
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && map.gestureListener != null) {
            map.gestureListener.onUp(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (map.gestureListener != null) map.gestureListener.onSingleTap(tapX, tapY);
        return handled;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
