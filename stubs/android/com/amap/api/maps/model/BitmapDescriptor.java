/*
 * Plain stand-in for AMap's BitmapDescriptor (com.amap.api:3dmap), not rebuilt here: the image of a
 * marker.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
