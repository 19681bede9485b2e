// Encoded image stand-in: a stream over the image's bytes.
package w5

import java.io.Closeable
import java.io.InputStream

class f_2(@JvmField val input: InputStream) : Closeable {
    override fun close() = input.close()

    companion object {
        @JvmStatic
        fun b(stream: f_2?) {
            stream?.close()
        }
    }
}
