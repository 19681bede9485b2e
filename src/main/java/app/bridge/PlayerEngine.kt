/*
 * Surface work must run on the looper given at construction; verifyThread throws
 * IllegalStateException on any other thread. A surface goes straight to videoOutput, and the size
 * last reported is kept in plain fields.
 */
package app.bridge

import android.media.MediaMetadata
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder

/** The player's surface side: checks its thread, hands the surface to its video output and keeps the reported size. */
class PlayerEngine(private val looper: Looper, @JvmField val videoOutput: media.VideoOutput) {
    @JvmField var mediaMetadata: MediaMetadata? = null
    @JvmField var surfaceHolder: SurfaceHolder? = null
    @JvmField var surfaceHolderCallback: SurfaceHolder.Callback? = null
    @JvmField var surfaceWidth = 0
    @JvmField var surfaceHeight = 0

    fun verifyThread() = check(Looper.myLooper() == looper) { "Player is accessed on the wrong thread" }

    fun removeSurfaceCallbacks() {
        // The callback is unregistered only when one is stored, but the holder is cleared either
        // way.
        surfaceHolderCallback?.let { surfaceHolder?.removeCallback(it) }
        surfaceHolder = null
        surfaceHolderCallback = null
    }

    fun setVideoOutput(surface: Surface?) {
        videoOutput.surface = surface
    }

    fun notifySurfaceSize(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
    }
}
