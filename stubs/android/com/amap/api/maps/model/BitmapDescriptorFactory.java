/*
 * Plain stand-in for AMap's BitmapDescriptorFactory (com.amap.api:3dmap), not rebuilt here: wraps a
 * bitmap as a marker image.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
