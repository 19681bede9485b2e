/*
 * A Binder subclass that carries one ConnectionParams in its params field.
 */
package app.tasks

import android.os.Binder

class BinderWrapper(@JvmField val params: ConnectionParams) : Binder()
