// Stand-in for AndroidX Fragment's special effects controller and its operation, the animation effect and its completion,
// and the fragment manager.
package androidx.fragment.app

import android.view.ViewGroup

class SpecialEffectsController(@JvmField val container: ViewGroup) {
    class Operation {
        @JvmField var completed = false
    }
}

interface SpecialEffectsInfo {
    fun completeSpecialEffect()
}

class AnimationInfo(@JvmField val operation: SpecialEffectsController.Operation) : SpecialEffectsInfo {
    override fun completeSpecialEffect() {
        operation.completed = true
    }
}

class FragmentManager {
    @JvmField val shown = ArrayList<String>()
}
