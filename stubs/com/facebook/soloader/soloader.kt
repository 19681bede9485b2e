// Stand-in for the native library loader's link error and library sources.
package com.facebook.soloader

import java.io.File
import java.io.IOException

class SoLoaderULError(message: String?) : UnsatisfiedLinkError(message)

abstract class SoSource

open class DirectorySoSource(@JvmField val dir: File, @JvmField var flags: Int) : SoSource()

class Dso(@JvmField val name: String)

class BackupSoSource(dir: File, flags: Int, private vararg val libraries: String) : DirectorySoSource(dir, flags) {
    fun getDsosBaseApk(): Array<Dso> = Array(libraries.size) { Dso(libraries[it]) }

    /**
     * This prepare only makes the directory; SoLoader's also unpacks libraries.
     */
    fun prepare(flags: Int) {
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot prepare $dir")
    }
}
