// Stand-in for the object pool's item state.
package pool

class PoolState

interface PooledItem {
    fun getBuffer(): PoolState
}
