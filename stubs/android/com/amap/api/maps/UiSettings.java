/*
 * Plain stand-in for AMap's map UI settings (com.amap.api:3dmap), not rebuilt here: keeps whether
 * the zoom buttons are enabled; no buttons are drawn.
 */
package com.amap.api.maps;

public class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
