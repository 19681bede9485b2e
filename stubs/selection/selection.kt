// Stand-in for the player's track selection: selector parameters and audio track candidates.
package selection

interface TrackInfoFactory {
    fun buildRequests(rendererIndex: Int, group: media.TrackGroupInfo, supports: IntArray): lists.FixedArrayList
}

class SelectorParams

class AudioTrackCandidate(
    @JvmField val rendererIndex: Int,
    @JvmField val group: media.TrackGroupInfo,
    @JvmField val trackIndex: Int,
    @JvmField val params: SelectorParams,
    @JvmField val support: Int,
)
