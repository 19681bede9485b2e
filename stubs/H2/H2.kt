// Video surface sync stand-in: holds Android's SurfaceSyncGroup.
package H2

import android.window.SurfaceSyncGroup

class F_2 {
    @JvmField var a: SurfaceSyncGroup? = null
}
