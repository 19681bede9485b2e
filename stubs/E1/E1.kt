// Surface control stand-in: applies a transaction on the next draw through Android's AttachedSurfaceControl.
package E1

import android.view.AttachedSurfaceControl
import android.view.SurfaceControl

object C_2 {
    @JvmStatic
    fun v(control: AttachedSurfaceControl, transaction: SurfaceControl.Transaction) = control.applyTransactionOnDraw(transaction)
}
