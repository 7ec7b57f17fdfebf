package com.ixrolor.app.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue

/**
 * One frame of the ticker marquee.
 *
 * Each item is drawn as text followed by a filled diamond, and the whole cycle
 * slides right→left across the strip.
 *
 * Pure: a fixed `loopProgress` in [0,1) yields one deterministic frame; the
 * caller owns the clock.
 */
object TickerMarqueeRenderer {

    /**
     * Semi-transparent white: alpha 0x99 over white.
     */
    private const val TEXT_COLOR_DARK = 0x99FFFFFF.toInt()
    private const val DOT_COLOR = 0xFFFF6100.toInt()
    private const val TEXT_SP = 18f
    private const val ITEM_HPAD_DP = 18f
    private const val DIAMOND_DP = 7f
    /**
     * Letter spacing is in ems, so it scales with the text size.
     */
    private const val LETTER_SPACING = 0.027777778f

    /** One scrolling piece of the cycle — an item's text or a diamond gap. */
    sealed class Segment {
        data class Text(val text: String, val width: Float) : Segment()
        data class Diamond(val width: Float) : Segment()
    }

    /** Render one frame of the marquee as a transparent strip of the given size. */
    fun render(context: Context, widthPx: Int, heightPx: Int, items: List<String>, loopProgress: Float): Bitmap {
        // Bitmap.createBitmap rejects non-positive sizes, so both dimensions are clamped to at
        // least 1.
        val w = widthPx.coerceAtLeast(1)
        val h = heightPx.coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) // transparent background
        val canvas = Canvas(bmp)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TEXT_COLOR_DARK
            textSize = sp(context, TEXT_SP)
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            letterSpacing = LETTER_SPACING
        }
        val diamond = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = DOT_COLOR }
        val itemPadPx = dp(context, ITEM_HPAD_DP)
        val diamondSidePx = dp(context, DIAMOND_DP)

        // Build one cycle: every item is followed by a diamond gap.
        val segments = ArrayList<Segment>(items.size * 2)
        var cycleWidth = 0f
        for (item in items) {
            // Text width includes padding on both sides; the text is drawn itemPadPx in from the
            // segment start.
            val textWidth = itemPadPx * 2f + paint.measureText(item)
            segments.add(Segment.Text(item, textWidth))
            // Each gap is the diamond side plus 2dp.
            val gapWidth = dp(context, 2f) + diamondSidePx
            segments.add(Segment.Diamond(gapWidth))
            cycleWidth += textWidth + gapWidth
        }
        // No items gives zero cycle width, so an empty transparent strip is returned before the
        // modulo would divide by zero.
        if (cycleWidth <= 0f) return bmp

        val stripWidth = w.toFloat()
        // The strip moves two widths per loop, wrapped to the cycle length.
        val rawOffset = stripWidth * 2f * loopProgress % cycleWidth
        // Guards against a negative progress, since Kotlin's % keeps the dividend's sign.
        val offset = if (rawOffset < 0f) rawOffset + cycleWidth else rawOffset
        val centerY = h / 2f
        val baseline = centerY - (paint.descent() + paint.ascent()) / 2f

        var x = -offset
        // Repeat the cycle until the strip is covered, at most 64 times.
        var pass = 0
        // The pass cap bounds drawing when a cycle is tiny relative to the strip.
        while (x < stripWidth && pass < 64) {
            for (segment in segments) {
                when (segment) {
                    is Segment.Text -> {
                        canvas.drawText(segment.text, x + itemPadPx, baseline, paint)
                        x += segment.width
                    }
                    is Segment.Diamond -> {
                        // The diamond is centred in its gap segment.
                        drawDiamond(canvas, x + segment.width / 2f, centerY, diamondSidePx, diamond)
                        x += segment.width
                    }
                }
            }
            pass++
        }
        return bmp
    }

    private fun dp(ctx: Context, v: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, ctx.resources.displayMetrics)

    private fun sp(ctx: Context, v: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, ctx.resources.displayMetrics)

    // A filled square rotated 45° about its center = a filled ◆.
    private fun drawDiamond(canvas: Canvas, cx: Float, cy: Float, side: Float, paint: Paint) {
        // save/restore scopes the rotation to this one diamond.
        canvas.save()
        canvas.rotate(45f, cx, cy)
        val s = side / 2f
        canvas.drawRect(cx - s, cy - s, cx + s, cy + s, paint)
        canvas.restore()
    }
}
