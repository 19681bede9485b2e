/*
 * isSamePeriod compares period indexes only, so snapshots with different timestamps in the same
 * period count as the same.
 */
package app.tasks

import session.PositionSnapshot

/** Checks on position snapshots reported by a session. */
object SessionResultDispatcher {
    @JvmStatic fun isSamePeriod(snapshot: PositionSnapshot, current: PositionSnapshot) = snapshot.periodIndex == current.periodIndex
}
