// Emoji font load callback that the app implements.
package R8

import android.content.pm.ProviderInfo

interface G_2 {
    fun onLoaded(provider: ProviderInfo)

    fun D(error: Throwable)
}
