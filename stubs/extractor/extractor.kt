// Stand-in for the media extractor: a stream's sample rate and length, and time conversion.
package extractor

fun interface TimeConverter {
    fun clampPosition(timeUs: Long): Long
}

class StreamInfo(@JvmField val sampleRate: Int, @JvmField val totalSamples: Long)
