// Stand-in for AndroidX Fragment's operation, animation effect, completion and fragment manager.
package androidx.fragment.app

import android.view.ViewGroup

class x0_2 {
    @JvmField var completed = false
}

class l_2(@JvmField val a: ViewGroup)

interface h_2 {
    fun a()
}

class g_2(@JvmField val operation: x0_2) : h_2 {
    override fun a() {
        operation.completed = true
    }
}

class a0_2 {
    @JvmField val shown = ArrayList<String>()
}
