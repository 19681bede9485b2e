// Stand-in for androidx.core.view: content payload builders and receiving content, handed on to ContentInfo.
package androidx.core.view

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View

interface d_2 {
    fun c(linkUri: Uri?)

    fun setExtras(extras: Bundle?)

    fun build(): ContentInfo
}

class e_2 : d_2 {
    @JvmField var p: ClipData? = null
    @JvmField var q = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun c(linkUri: Uri?) {
        this.linkUri = linkUri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    override fun build(): ContentInfo = ContentInfo.Builder(p!!, q).setLinkUri(linkUri).setExtras(extras).build()
}

object Y {
    @JvmStatic fun i(view: View, payload: ContentInfo): ContentInfo? = view.performReceiveContent(payload)
}
