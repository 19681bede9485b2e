// Stand-in for the SDK's locale helper: the name of the context's first locale.
package platform

import android.content.Context

object LocaleUtils {
    @JvmStatic fun getName(context: Context): String = context.resources.configuration.locales[0].toString()
}
