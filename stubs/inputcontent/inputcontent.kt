// Stand-in for the input content compat layer, handed on to the IME's InputContentInfo.
package inputcontent

import android.view.inputmethod.InputContentInfo

open class ContentInfoSource(private val info: InputContentInfo) {
    open fun requestPermission() = info.requestPermission()

    fun unwrap(): Any = info

    fun getDescription() = info.description

    fun contentUri() = info.contentUri

    fun linkUri() = info.linkUri
}
