/*
 * Builds a full-screen view tree that splits the screen into two equal halves, with the passport
 * portrait or a placeholder on top and a live camera preview under an orange guide frame below,
 * plus a Cancel button. All views are created when the object is constructed, but nothing appears
 * until show adds the root to the activity's content view. close removes it again. Both calls run
 * on the UI thread through runOnUiThread and use the attached flag so repeated calls do nothing.
 */
package com.ixrolor.app.identity.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.camera.view.PreviewView

/**
 * Lays out the two-half capture surface: the passport photo above,
 * the camera viewfinder below, with a Cancel button. Built from plain
 * Activity views.
 */
class G3CameraOverlay(
    private val activity: Activity,
    private val portrait: Bitmap? = null,
    onCancel: () -> Unit,
) : AutoCloseable {
    /**
     * Public so the caller can bind a camera preview use case to it. COMPATIBLE mode renders
     * through a TextureView, which draws in normal view order under the overlay views added after
     * it. FILL_CENTER crops rather than letterboxes.
     */
    val preview: PreviewView =
        PreviewView(activity, null).apply {
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            scaleType = PreviewView.ScaleType.FILL_CENTER
        }

    private val portraitView: ImageView =
        ImageView(activity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // With no portrait, the image stays empty on a dark grey background, and the label
            // below switches to its placeholder text.
            if (portrait != null) {
                setImageBitmap(portrait)
            } else {
                setBackgroundColor(0xFF1A1A1A.toInt())
            }
        }

    private val topLabel: TextView =
        TextView(activity).apply {
            text = if (portrait != null) "Your passport photo" else "Your passport photo\nappears here"
            setTextColor(0xCCFFFFFF.toInt())
            textSize = 13f
            gravity = Gravity.CENTER
            setPadding(20, 12, 20, 12)
        }

    private val topHalf: FrameLayout =
        FrameLayout(activity).apply {
            setBackgroundColor(0xFF000000.toInt())
            addView(portraitView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // The label sits along the bottom edge, drawn over the photo.
            addView(topLabel, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        }

    private val bottomHalf: FrameLayout =
        FrameLayout(activity).apply {
            setBackgroundColor(0xFF000000.toInt())
            addView(preview, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

            val oval =
                View(activity).apply {
                    background =
                        GradientDrawable().apply {
                            // Stroke width, corner radius and the 520 by 640 size below are raw
                            // pixels, not dp, so the frame looks smaller on denser screens. A 300
                            // radius on that rectangle rounds it into an oval-like shape.
                            setStroke(6, 0xFFFF6100.toInt())
                            cornerRadius = 300f
                            setColor(Color.TRANSPARENT)
                        }
                }
            addView(oval, FrameLayout.LayoutParams(520, 640, Gravity.CENTER))

            val hint =
                TextView(activity).apply {
                    text = "Line your face up with your passport photo\nLook straight at the camera"
                    setTextColor(Color.WHITE)
                    textSize = 16f
                    gravity = Gravity.CENTER
                    setPadding(24, 16, 24, 16)
                    background =
                        GradientDrawable().apply {
                            setColor(0x99000000.toInt())
                            cornerRadius = 24f
                        }
                }
            addView(hint, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                setMargins(32, 24, 32, 0)
            })
        }

    private val root: LinearLayout =
        LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF000000.toInt())

            // Zero height with weight 1 gives each half an equal share of the height left after
            // the Cancel button is measured.
            addView(topHalf, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(bottomHalf, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))

            addView(
                Button(activity).apply {
                    text = "Cancel"
                    setOnClickListener { onCancel() }
                },
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = 40
                },
            )
        }

    /**
     * Read and written only inside runOnUiThread blocks, so only the UI thread touches it.
     */
    private var attached = false

    /**
     * runOnUiThread runs the block at once when called on the UI thread and posts it otherwise, so
     * show and close calls take effect in the order they were made.
     */
    fun show() {
        activity.runOnUiThread {
            if (attached) return@runOnUiThread
            // Throws if the activity has no content view yet, for example before setContentView or
            // after it has been destroyed.
            activity.findViewById<ViewGroup>(android.R.id.content)!!
                .addView(root, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            attached = true
        }
    }

    override fun close() {
        activity.runOnUiThread {
            // Calling close before show, or calling it twice, returns here without changing
            // anything.
            if (!attached) return@runOnUiThread
            (root.parent as? ViewGroup)?.removeView(root)
            attached = false
        }
    }
}
