// Stand-in for the playback metrics: the collected counts and an event's time stamp.
package metrics

class EventStamp

class MetricsCollector {
    @JvmField var droppedFrames = 0L
    @JvmField var playedFrames = 0L
    @JvmField var loadDataType = 0
}
