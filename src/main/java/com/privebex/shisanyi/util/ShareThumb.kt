package com.privebex.shisanyi.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

/**
 * The thumbnail a WeChat share carries: the picture at [url], scaled to 150x150 whatever its shape.
 * Null when there is no picture or it can't be fetched or decoded, so the page is shared without
 * one. The full-size bitmap is recycled once the copy exists.
 */
fun shareThumb(url: String?): Bitmap? {
    val bitmap = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    } ?: return null
    val thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
    if (thumb != bitmap) bitmap.recycle()
    return thumb
}
