// Stand-in for appcompat widgets: the close listener and the edit text that receives content.
package androidx.appcompat.widget

import android.content.Context
import android.widget.EditText

fun interface X0_2 {
    fun e(): Boolean
}

open class x_2(context: Context) : EditText(context)
