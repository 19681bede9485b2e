// Stand-in for androidx.core.view: content payload builders and receiving content, handed on to ContentInfo.
package androidx.core.view

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View

class ContentInfoCompat {
    interface BuilderCompat {
        fun setLinkUri(linkUri: Uri?)

        fun setExtras(extras: Bundle?)

        fun build(): ContentInfo
    }

    class BuilderCompatImpl : BuilderCompat {
        @JvmField var clip: ClipData? = null
        @JvmField var source = 0
        private var linkUri: Uri? = null
        private var extras: Bundle? = null

        override fun setLinkUri(linkUri: Uri?) {
            this.linkUri = linkUri
        }

        override fun setExtras(extras: Bundle?) {
            this.extras = extras
        }

        /**
         * Throws if clip was never set. androidx's builder takes clip and source in its
         * constructor.
         */
        override fun build(): ContentInfo = ContentInfo.Builder(clip!!, source).setLinkUri(linkUri).setExtras(extras).build()
    }
}

object ViewCompat {
    @JvmStatic fun performReceiveContent(view: View, payload: ContentInfo): ContentInfo? = view.performReceiveContent(payload)
}
