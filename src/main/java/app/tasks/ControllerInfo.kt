/*
 * A controller's version, binder holder and two flags; as a plain class it matches map keys by
 * identity.
 */
package app.tasks

class ControllerInfo(@JvmField val version: Int, @JvmField val privileged: Boolean, @JvmField val binderHolder: Any?, @JvmField val restricted: Boolean)
