// Surface transaction stand-in over Android's SurfaceControl.Transaction.
package Aa

import android.view.SurfaceControl

object a_2 {
    @JvmStatic
    fun i() = SurfaceControl.Transaction()
}
