// Stand-in for the media codec library: a decoder's description and the MIME type lookup.
package codec

import media.TrackFormat

fun interface CodecScorer {
    fun matchesRequest(info: Any?): Int
}

class CodecDescriptor(@JvmField val mimeType: String, private val maxWidth: Int, private val maxHeight: Int) {
    fun supportsFormat(format: TrackFormat, checkPerformance: Boolean) = format.width <= maxWidth && format.height <= maxHeight
}

object CodecLookup {
    private val ALTERNATIVES = mapOf("audio/eac3-joc" to "audio/eac3", "video/dolby-vision" to "video/hevc")

    @JvmStatic fun alternativeMimeType(format: TrackFormat): String? = ALTERNATIVES[format.sampleMimeType]
}
