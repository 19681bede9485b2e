// Stand-in for the drawable compat loader; Android's resources load the drawable.
package drawable

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

object DrawableLoader {
    @JvmStatic
    fun getDrawable(context: Context, resourceContext: Context, id: Int, theme: Resources.Theme?): Drawable? =
        resourceContext.resources.getDrawable(id, theme)
}
