// Stand-in for the native library loader's link error and library sources.
package com.facebook.soloader

import java.io.File
import java.io.IOException

class A_2(message: String?) : UnsatisfiedLinkError(message)

abstract class B_2

open class e_2(@JvmField val dir: File, @JvmField var b: Int) : B_2()

class G_2(@JvmField val o: String)

class b_2(dir: File, flags: Int, private vararg val libraries: String) : e_2(dir, flags) {
    fun f(): Array<G_2> = Array(libraries.size) { G_2(libraries[it]) }

    fun d(flags: Int) {
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot prepare $dir")
    }
}
