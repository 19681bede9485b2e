// Stand-in for Reanimated's hierarchy manager: a view whose exit animation ended leaves its parent.
package com.swmansion.reanimated.layoutReanimation

import android.view.View
import android.view.ViewGroup
import com.facebook.react.uimanager.ViewGroupManager

class ReanimatedNativeHierarchyManager {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun removeAfterExitAnimation(removing: ArrayList<*>?, view: View?, manager: ViewGroupManager<*>?, parent: ViewGroup?) {
            (removing as ArrayList<Any?>?)?.remove(view)
            manager!!.removeView(parent!!, view!!)
        }
    }
}
