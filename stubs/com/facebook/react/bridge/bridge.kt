// Stand-in for React Native's bridge types: JS callbacks and promises (caller side) and a read-only map.
// Also: React Native application context stand-in.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

fun interface Callback {
    fun invoke(vararg args: Any?)
}

/**
 * React Native's Promise also declares reject methods.
 */
interface Promise {
    fun resolve(value: Any?)
}

open class ReadableMap(@JvmField val map: Map<String, Any?>)

class ReactApplicationContext(base: Context) : ContextWrapper(base)
