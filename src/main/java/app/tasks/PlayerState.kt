/*
 * Wraps a state code; EMPTY has code 0, and toBundle writes the code under stateCode.
 */
package app.tasks

import android.os.Bundle

class PlayerState(@JvmField val stateCode: Int) {
    fun toBundle() = Bundle().apply { putInt("stateCode", stateCode) }

    companion object {
        @JvmField val EMPTY = PlayerState(0)
    }
}
