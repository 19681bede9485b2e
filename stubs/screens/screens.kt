// Stand-in for react-native-screens: a dismissible screen with its back callback, the search bar and the header.
package screens

import android.content.Context
import android.view.View
import androidx.appcompat.widget.SearchView
import com.facebook.react.uimanager.ReactShadowNodeImpl
import java.util.concurrent.CopyOnWriteArrayList

/**
 * HeaderView.refresh only counts calls and requests a layout; SearchHandler only records that
 * close was requested.
 */
class CancellableRegistry {
    @JvmField val cancellables = CopyOnWriteArrayList<androidx.activity.Cancellable>()
}

class BackCallback(@JvmField var enabled: Boolean, @JvmField val registry: Any?)

class DismissibleView(@JvmField val backCallback: BackCallback) {
    @JvmField var backHandler: SearchView.OnCloseListener? = null
}

class SearchHandler {
    @JvmField var closeRequested = false

    companion object {
        @JvmStatic fun onCloseRequested(handler: SearchHandler) {
            handler.closeRequested = true
        }
    }
}

class HeaderShadowNode(reactTag: Int) : ReactShadowNodeImpl(reactTag)

class HeaderView(context: Context) : View(context) {
    @JvmField var refreshes = 0

    fun refresh() {
        refreshes++
        requestLayout()
    }
}
