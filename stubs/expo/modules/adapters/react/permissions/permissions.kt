// Stand-in for Expo's permissions service: keeps the grants answered to its own request code.
package expo.modules.adapters.react.permissions

import android.content.pm.PackageManager

class PermissionsService(@JvmField val requestCode: Int) {
    @JvmField val granted = HashMap<String, Boolean>()

    companion object {
        @JvmStatic fun onRequestPermissionsResult(service: PermissionsService, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
            if (requestCode != service.requestCode) return false
            permissions.forEachIndexed { i, permission -> service.granted[permission] = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
            return true
        }
    }
}
