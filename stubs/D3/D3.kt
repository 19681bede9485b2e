// Emoji font loader stand-in: the background loader's context.
package D3

import android.content.Context

class f_2(@JvmField val p: Context)
