// Stand-in for the native loader's recovery hook.
package recovery

import com.facebook.soloader.B_2

interface LinkErrorRecovery {
    fun recoverFromMissingLibraries(error: UnsatisfiedLinkError, sources: Array<B_2>): Boolean
}
