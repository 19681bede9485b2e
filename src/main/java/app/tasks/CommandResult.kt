/*
 * A result code with optional extras, which ActionHandler.Impl returns in a future.
 */
package app.tasks

import android.os.Bundle

class CommandResult(@JvmField val resultCode: Int, @JvmField val extras: Bundle?)
