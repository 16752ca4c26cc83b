/*
 * Loads image URLs into ImageViews through Glide and inspects decoded bitmaps. load normalises the
 * URL with toGlideUrl and applies options for placeholder, rounded corners or circle crop, and
 * RGB_565 decoding. It then adds blur and cut-off as one combined transform. loadTub handles a
 * null URL itself before delegating to load.
 */
package com.zendavik.abook.extension

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.zendavik.abook.R
import com.zendavik.abook.view.BlurTransformation
import com.zendavik.abook.view.utils.CutOff
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * cornerRadius above 0 is converted with toPx for rounded corners, -1 selects a circle crop, and 0
 * keeps square corners; a placeholderId of 0 or less means no placeholder.
 */
fun ImageView.load(url: String?,
                   @DrawableRes placeholderId: Int = -1,
                   cornerRadius: Int = 0,
                   listener: RequestListener<Drawable>? = null,
                   withBlur: Boolean = false,
                   cutOffPx: Int = 0) {
    val builder = Glide.with(this).load(url.toGlideUrl())
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    builder.apply {
        val options = RequestOptions().apply {
            if(placeholderId > 0)
                placeholder(placeholderId)

            if (cornerRadius > 0) {
                val px = context.toPx(cornerRadius)
                transforms(RoundedCorners(px))
            }

            if (cornerRadius == -1)
                circleCrop()

            // Asks Glide for 16-bit RGB_565 decoding, half the memory per pixel of ARGB_8888.
            format(DecodeFormat.PREFER_RGB_565)
        }
        apply(options)
        transition(GenericTransitionOptions.with(R.anim.holder_anim))
        listener?.let { listener(it) }
        // one transform call: each call replaces the bitmap transformations before it
        if (withBlur || cutOffPx != 0) transform(*listOfNotNull(RoundedCorners(context.toPx(cornerRadius)).takeIf { cornerRadius > 0 },
                BlurTransformation(context).takeIf { withBlur }, CutOff(cutOffPx, cutOffPx).takeIf { cutOffPx != 0 }).toTypedArray())
    }.into(this)

}

/**
 * A null URL skips Glide: a positive placeholderId is shown directly, otherwise the image is
 * cleared. Any other URL goes through load.
 */
fun ImageView.loadTub(url: String?,
                   @DrawableRes placeholderId: Int = -1,
                   cornerRadius: Int = 0,
                   listener: RequestListener<Drawable>? = null,
                   withBlur: Boolean = false,
                   cutOffPx: Int = 0){
    if (url == null)
        if(placeholderId <= 0)
            setImageDrawable(null)
        else setImageResource(placeholderId)
    else load(url, placeholderId, cornerRadius, listener, withBlur, cutOffPx)
}

/**
 * Copies every pixel into an IntArray and counts those whose weighted luminance (0.299R + 0.587G +
 * 0.114B) is below 240. The bitmap is dark when that count reaches 45% of all pixels; for 100x100
 * that is 4500. A pixel of (200, 200, 200) scores 200 and counts, while pure white scores 255 and
 * does not.
 */
fun Bitmap.isDark(): Boolean {

    val darkThreshold = this.width.toFloat() * this.height * 0.45f
    var darkPixels = 0
    val pixels = IntArray(this.width * this.height)
    this.getPixels(pixels, 0, this.width, 0, 0, this.width, this.height)
    for (color in pixels) {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val luminance = 0.299 * r + 0.0 + 0.587 * g + 0.0 + 0.114 * b + 0.0
        if (luminance < 240) {
            darkPixels++
        }
    }
    return darkPixels >= darkThreshold
}

/**
 * Crops the top-left corner at a tenth of each side, with integer division; 500x300 gives a 50x30
 * bitmap at the origin.
 */
fun Bitmap.getTh(): Bitmap =
        Bitmap.createBitmap(this, 0, 0, width.div(10), height.div(10))

// Relative paths are resolved against the public image storage
fun String?.toGlideUrl():String? {
    // Null and any string starting with "http", https included, pass through unchanged; other
    // strings are appended to the storage base with no separator added.
    return if (this != null && !startsWith("http"))
        "https://images.example" + this
    else this
}
