/*
 * A single-method interface, so Kotlin lambdas convert to it directly.
 */
package app.tasks

fun interface QueuedCommand {
    fun run()
}
