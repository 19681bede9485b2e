// Stand-in for the SDK's holder of the application context.
package core

import android.content.Context

object AppContextHolder {
    @JvmField var applicationContext: Context? = null

    @JvmStatic fun getContext(): Context = applicationContext!!
}
