// Stand-in for the native loader's recovery hook.
package recovery

import com.facebook.soloader.SoSource

interface LinkErrorRecovery {
    fun recoverFromMissingLibraries(error: UnsatisfiedLinkError, sources: Array<SoSource>): Boolean
}
