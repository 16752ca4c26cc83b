/*
 * Builds view backgrounds made of a rounded fill with a soft halo. getRoundBackgroundWithGlow uses
 * one glow size for both axes. getBackgroundWithGlow switches the view to a software layer and
 * returns a GlowDrawable, which draws the halo and then the fill inside its bounds.
 */
package com.zendavik.abook.utils

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

// A rounded rectangle of bgColor inset by the glow, with a blurred glowColor halo around it
private class GlowDrawable(bgColor: Int, glowColor: Int, private val corner: Float, private val glowX: Float, private val glowY: Float) : Drawable() {
    private val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor }
    private val glow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = glowColor
        // The blur radius is half the larger glow, so glowX 12 and glowY 8 give 6; with no glow on
        // either axis no blur is set.
        if (glowX > 0 || glowY > 0) maskFilter = BlurMaskFilter(maxOf(glowX, glowY) / 2, BlurMaskFilter.Blur.NORMAL)
    }

    override fun draw(canvas: Canvas) {
        // The shape is inset by the glow on each side to leave room for the halo: bounds of 100×60
        // with glow 10 and 5 give an 80×50 rect.
        val rect = RectF(bounds).apply { inset(glowX, glowY) }
        // The halo is drawn first and the fill over it, so only the blurred edge shows.
        canvas.drawRoundRect(rect, corner, corner, glow)
        canvas.drawRoundRect(rect, corner, corner, bg)
    }

    override fun setAlpha(alpha: Int) {
        bg.alpha = alpha
        glow.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // The filter reaches only the fill; the halo keeps its color.
        bg.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

// The blur needs software drawing, so the view gets a software layer
fun getRoundBackgroundWithGlow(view: View, bgColor: Int, glowColor: Int, cornerRadiusPx: Int, glowPx: Int): Drawable =
    getBackgroundWithGlow(view, bgColor, glowColor, cornerRadiusPx, glowPx, glowPx)

fun getBackgroundWithGlow(view: View, bgColor: Int, glowColor: Int, cornerRadiusPx: Int, glowXPx: Int, glowYPx: Int): Drawable {
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    return GlowDrawable(bgColor, glowColor, cornerRadiusPx.toFloat(), glowXPx.toFloat(), glowYPx.toFloat())
}
