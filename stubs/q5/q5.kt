// Image disk cache stand-in: writes each stream to a file named by its key; staged streams are cleared once written.
package q5

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class b_2(private val directory: File, @JvmField val g: StagingArea) {
    fun d(key: t4.e_2, stream: w5.f_2?) {
        File(directory, key.name).outputStream().use { stream!!.input.copyTo(it) }
    }
}

class StagingArea : ConcurrentHashMap<t4.e_2, w5.f_2>() {
    fun P(key: t4.e_2, stream: w5.f_2) {
        remove(key, stream)
    }
}
