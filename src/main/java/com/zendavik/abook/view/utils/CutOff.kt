/*
 * Crops a bitmap by equal margins on opposite sides for Glide, as a sub-bitmap of the source; the
 * cache key, equality and hash all come from the two margins, so transformations with equal
 * margins match.
 */
package com.zendavik.abook.view.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Cuts [x] pixels off the left and right edges and [y] pixels off the top and bottom. */
class CutOff(private val x: Int, private val y: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Clamping keeps at least one pixel: width 11 with x 20 gives dx 5 and width 1; width 10
        // gives dx 4 and width 2.
        val dx = x.coerceAtMost((toTransform.width - 1) / 2)
        val dy = y.coerceAtMost((toTransform.height - 1) / 2)
        return Bitmap.createBitmap(toTransform, dx, dy, toTransform.width - 2 * dx, toTransform.height - 2 * dy)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("CutOff$x.$y".toByteArray())

    override fun equals(other: Any?) = other is CutOff && other.x == x && other.y == y

    override fun hashCode() = "CutOff$x.$y".hashCode()
}
