// React Native stand-in: the instance manager tells its listeners that the React context is ready.
package com.facebook.react

import com.facebook.react.bridge.ReactApplicationContext

interface ReactInstanceEventListener {
    fun onReactContextInitialized(context: ReactApplicationContext?)
}

class ReactInstanceManager {
    companion object {
        @JvmStatic
        fun notifyReactContextInitialized(manager: ReactInstanceManager?, listeners: Array<ReactInstanceEventListener>?, context: ReactApplicationContext?) {
            listeners?.forEach { it.onReactContextInitialized(context) }
        }
    }
}
