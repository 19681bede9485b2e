/*
 * Wraps one Impl, the function that turns a controller, optional ActionArgs and extras into a
 * future CommandResult.
 */
package app.tasks

import android.os.Bundle
import futures.ListenableFuture

// Hands a controller's custom command to the session's implementation.
class ActionHandler(@JvmField val impl: Impl) {
    fun interface Impl {
        fun handleCommand(controller: ControllerInfo, args: ActionArgs?, extras: Bundle): ListenableFuture<CommandResult>
    }
}
