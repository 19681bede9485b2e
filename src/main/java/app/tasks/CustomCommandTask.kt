/*
 * Carries one ControllerStatus, exposed to Java as the sessionImpl field.
 */
package app.tasks

class CustomCommandTask(@JvmField val sessionImpl: ControllerStatus)
