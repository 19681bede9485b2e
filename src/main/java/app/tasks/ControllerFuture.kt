/*
 * A FutureBase that also carries a Looper alongside its eventual value.
 */
package app.tasks

import android.os.Looper
import futures.FutureBase

class ControllerFuture<T>(@JvmField val looper: Looper) : FutureBase<T>()
