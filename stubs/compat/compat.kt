// Stand-in for the compat wrapper: holds the object it wraps; built from a clip, it is a content payload builder.
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

class CompatWrapper(@JvmField val wrapped: Any?) : androidx.core.view.ContentInfoCompat.BuilderCompat {
    constructor(clip: ClipData, source: Int) : this(ContentInfo.Builder(clip, source))

    override fun setLinkUri(linkUri: Uri?) {
        (wrapped as ContentInfo.Builder).setLinkUri(linkUri)
    }

    override fun setExtras(extras: Bundle?) {
        (wrapped as ContentInfo.Builder).setExtras(extras)
    }

    override fun build(): ContentInfo = (wrapped as ContentInfo.Builder).build()
}
