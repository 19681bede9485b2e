// Stand-in for the snapshot system's registry of observers, guarded by its lock.
package snapshots

object ObserverRegistry {
    @JvmField val lock = Any()
    @JvmField var observers: List<Any?> = emptyList()
}
