// Stand-in for appcompat widgets: the search view's close listener and the edit text that receives content.
package androidx.appcompat.widget

import android.content.Context
import android.widget.EditText

class SearchView {
    fun interface OnCloseListener {
        fun onClose(): Boolean
    }
}

open class AppCompatEditText(context: Context) : EditText(context)
