/*
 * Wraps one IInterface stub in a plain holder object.
 */
package app.tasks

import android.os.IInterface

class BinderHolder(@JvmField val stub: IInterface)
