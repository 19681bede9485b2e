// Stand-in for React Native's view group manager.
// Also: the native view registry, shadow nodes and UI blocks.
package com.facebook.react.uimanager

import android.view.View
import android.view.ViewGroup

open class ViewGroupManager<T> {
    open fun removeView(parent: ViewGroup, view: View) = parent.removeView(view)
}

class NativeViewHierarchyManager {
    @JvmField val views = HashMap<Int, View>()

    /**
     * An unknown tag gives null here, unlike React Native, which throws.
     */
    fun resolveView(tag: Int): View? = views[tag]
}

open class ReactShadowNodeImpl(private val reactTag: Int) {
    fun getReactTag() = reactTag
}

fun interface UIBlock {
    fun execute(manager: NativeViewHierarchyManager)
}
