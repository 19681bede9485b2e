// Stand-in for the media player library: track formats and groups, the player listener and the video output.
// Also: media periods and their event listeners and dispatchers, the player with its analytics collector and media
// period queue tracker, and the video surface's sync group.
package media

import android.view.Surface
import android.window.SurfaceSyncGroup
import com.google.common.collect.ImmutableList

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

class MediaPeriodId

class MediaLoadData

class Period

interface MediaSourceEventListener {
    fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData?)
}

interface DrmSessionEventListener {
    fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, error: Exception?)

    fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int)
}

// The window index and period that a dispatcher's events are sent for.
class DrmEventDispatcher(@JvmField val windowIndex: Int, @JvmField val mediaPeriodId: MediaPeriodId?)

class SourceEventDispatcher(@JvmField val windowIndex: Int, @JvmField val mediaPeriodId: MediaPeriodId?)

// Forwards a media source's events to its list's listener.
class ForwardingEventListener(@JvmField val mediaSourceList: MediaSourceList)

class MediaSourceList(@JvmField val eventListener: AnalyticsCollector)

// The player that owns the media period queue.
class ExoPlayerImpl(@JvmField val analyticsCollector: AnalyticsCollector) {
    @JvmField var timeline: Any? = null

    init {
        analyticsCollector.player = this
    }

    fun getCurrentTimeline(): Any? = timeline
}

class MediaPeriodQueueTracker(@JvmField val period: Period) {
    @JvmField var mediaPeriodQueue: ImmutableList<*> = ImmutableList.of<Any>()
    @JvmField var currentPlayerMediaPeriod: MediaPeriodId? = null
    @JvmField var playingMediaPeriod: MediaPeriodId? = null
    @JvmField var readingMediaPeriod: MediaPeriodId? = null
    @JvmField var timeline: Any? = null

    /**
     * Only stores the timeline here; Media3 rebuilds its map of timelines for each queued period.
     */
    fun updateMediaPeriodTimelines(preferredTimeline: Any?) {
        timeline = preferredTimeline
    }

    /**
     * The player and period arguments are ignored here; Media3 finds the period from the player's
     * timeline and position.
     */
    companion object {
        // The player's current period: the playing one while the queue still holds it.
        @JvmStatic
        fun findCurrentPlayerMediaPeriodInQueue(player: ExoPlayerImpl, queue: ImmutableList<*>, playingMediaPeriod: MediaPeriodId?, period: Period): MediaPeriodId? =
            if (playingMediaPeriod != null && queue.contains(playingMediaPeriod)) playingMediaPeriod else null
    }
}

// Tracks the media period queue and forwards events to its listener.
class AnalyticsCollector(@JvmField val mediaPeriodQueueTracker: MediaPeriodQueueTracker, listener: DrmSessionEventListener) : DrmSessionEventListener by listener {
    lateinit var player: ExoPlayerImpl
}

class SurfaceSyncGroupCompat {
    @JvmField var surfaceSyncGroup: SurfaceSyncGroup? = null
}
