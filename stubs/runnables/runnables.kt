// Stand-in for the media library's result task: sends a completed command result to its receiver.
package runnables

import android.os.ResultReceiver
import app.tasks.CommandResult
import java.util.concurrent.Future

class ResultCallbackTask(val kind: Int, val future: Future<*>, val receiver: ResultReceiver) : Runnable {
    override fun run() {
        val result = future.get() as CommandResult
        receiver.send(result.resultCode, result.extras)
    }
}
