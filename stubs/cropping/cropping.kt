// Stand-in for the cropper's pick launcher: the holder of its activity and the URI it is waiting for.
package cropping

import android.net.Uri

class PickerLauncher(@JvmField val holder: Any?) {
    @JvmField var pendingUri: Uri? = null
}
