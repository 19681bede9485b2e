// Emoji font provider lookup stand-in: finds a content provider for the emoji font action through the package manager.
package O4

import android.content.Context
import android.content.Intent

object a_2 {
    @JvmStatic
    fun d(context: Context): FontConfig? =
        context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull()?.let { FontConfig(g1.n_2(it.providerInfo)) }
}

class FontConfig(@JvmField val b: g1.h_2)
