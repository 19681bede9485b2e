// Stand-in for Crashlytics' user metadata: keeps each key's values and rollouts.
package com.google.firebase.crashlytics.internal.metadata

class UserMetadata {
    @JvmField val values = HashMap<String?, Map<String?, Any?>?>()
    @JvmField val rollouts = HashMap<String?, List<Map<String?, Any?>>?>()

    companion object {
        @JvmStatic
        fun setMetadata(metadata: UserMetadata?, key: String?, values: Map<String?, Any?>?, rollouts: List<Map<String?, Any?>>?) {
            metadata!!.values[key] = values
            metadata.rollouts[key] = rollouts
        }
    }
}
