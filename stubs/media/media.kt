// Stand-in for the media player library: track formats and groups, the player listener and the video output.
package media

import android.view.Surface

typealias AudioAttrs = android.media.AudioAttributes

typealias RatingValue = android.media.Rating

class TrackFormat(@JvmField val sampleMimeType: String?, @JvmField val width: Int = -1, @JvmField val height: Int = -1)

class TrackGroupInfo(vararg formats: TrackFormat) {
    @JvmField val length = formats.size
}

class MetadataSet

interface PlayerListener {
    fun onAudioAttributesChanged(attributes: AudioAttrs?)

    fun onCues(cues: captions.CueBatch?)

    fun onMediaMetadataChanged(metadata: android.media.MediaMetadata?)

    fun onMetadata(metadata: MetadataSet?)
}

class VideoOutput {
    @JvmField var surface: Surface? = null
}
