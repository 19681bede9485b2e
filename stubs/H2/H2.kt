// Video surface sync stand-ins over Android's SurfaceSyncGroup.
package H2

import android.window.SurfaceSyncGroup

class F_2 {
    @JvmField var a: SurfaceSyncGroup? = null
}

object A_2 {
    @JvmStatic
    fun r() = SurfaceSyncGroup("video-surface")
}
