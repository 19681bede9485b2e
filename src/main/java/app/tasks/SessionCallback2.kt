/*
 * A single-method callback that receives one ControllerInfo.
 */
package app.tasks

interface SessionCallback2 {
    fun handle(controller: ControllerInfo)
}
