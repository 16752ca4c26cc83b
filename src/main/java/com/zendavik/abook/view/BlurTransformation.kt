/*
 * A Glide bitmap transformation that blurs an image by shrinking it, then averaging its pixels
 * along every row and then every column. equals, hashCode and the disk cache key are all built
 * from radius and sampling, so Glide reuses a cached result only when both settings match.
 */
package com.zendavik.abook.view

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Blurs the image: a box blur over a copy scaled down by [sampling]. */
class BlurTransformation(context: Context, private val radius: Int = 3, private val sampling: Int = 8) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Each side is divided by sampling but never drops below 1 pixel; for example, a 400x300
        // image at sampling 8 becomes 50x37.
        val w = (toTransform.width / sampling).coerceAtLeast(1)
        val h = (toTransform.height / sampling).coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
        // All the work happens in one row-major pixel array, and the result keeps the reduced
        // size.
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        // The first pass treats each row as a line (step 1, rows w apart). The second treats each
        // column as a line (step w, columns 1 apart).
        blur(pixels, w, h, 1, w)
        blur(pixels, h, w, w, 1)
        // setPixels needs a mutable bitmap, so the blurred pixels are written into a mutable
        // ARGB_8888 copy.
        val out = small.copy(Bitmap.Config.ARGB_8888, true)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /** Averages each pixel with its [radius] neighbours along lines of [len] pixels, [step] apart; lines are [lineStep] apart. */
    private fun blur(px: IntArray, len: Int, lines: Int, step: Int, lineStep: Int) {
        // Each line is copied first so that every average reads the values from before this pass,
        // not ones already overwritten.
        val line = IntArray(len)
        for (l in 0 until lines) {
            for (i in 0 until len) line[i] = px[l * lineStep + i * step]
            for (i in 0 until len) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clamped at both ends, so edge pixels average fewer neighbours;
                // with radius 3, i=0 takes indices 0..3 and n=4.
                val from = (i - radius).coerceAtLeast(0)
                val to = (i + radius).coerceAtMost(len - 1)
                for (j in from..to) {
                    val c = line[j]
                    // ushr keeps the alpha byte unsigned; the other channels are masked to 0..255.
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                // Each channel's integer average is packed back in ARGB order.
                px[l * lineStep + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    /**
     * Both settings go into the key, so images blurred with a different radius or sampling never
     * share a cache entry.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update("BlurTransformation$radius.$sampling".toByteArray())

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode() = "BlurTransformation$radius.$sampling".hashCode()
}
