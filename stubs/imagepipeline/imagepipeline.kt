// Image pipeline stand-ins: the disk cache writes each image to a file named by its key; the staging area holds images
// until they are written; an encoded image is a stream over the image's bytes.
package imagepipeline

import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

data class CacheKey(@JvmField val name: String)

class EncodedImage(@JvmField val input: InputStream) : Closeable {
    override fun close() = input.close()

    companion object {
        @JvmStatic
        fun closeSafely(image: EncodedImage?) {
            image?.close()
        }
    }
}

class StagingArea : ConcurrentHashMap<CacheKey, EncodedImage>()

class BufferedDiskCache(private val directory: File, @JvmField val stagingArea: StagingArea) {
    fun writeToDiskCache(key: CacheKey, image: EncodedImage?) {
        // Copies the stream straight to a file named by the key; Fresco's cache writes through its
        // file cache.
        File(directory, key.name).outputStream().use { image!!.input.copyTo(it) }
    }
}
