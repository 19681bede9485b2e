// Firebase Crashlytics stand-in: records each non-fatal throwable with its custom keys.
package com.google.firebase.crashlytics.internal.common

class CrashlyticsCore {
    @JvmField val recorded = ArrayList<Pair<Throwable?, Map<*, *>?>>()

    companion object {
        @JvmStatic
        fun logException(core: CrashlyticsCore?, error: Throwable?, keys: Map<*, *>?) {
            core!!.recorded.add(error to keys)
        }
    }
}
