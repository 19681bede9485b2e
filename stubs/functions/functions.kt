// Stand-in for a function binding: a Kotlin function object holding the function it binds.
package functions

class FunctionBinding(@JvmField val function: Function<*>) : kotlin.jvm.internal.Lambda<Any?>(0)
