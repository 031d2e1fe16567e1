/*
 * Applies to work specs that require storage not to be low; a tracked false counts as not met, and
 * true as met.
 */
package app.work.constraints

import model.WorkSpecEntry
import trackers.ConstraintStateTracker

class StorageNotLowController(tracker: ConstraintStateTracker) : ConstraintController<Boolean>(tracker) {
  override fun matchesWorkSpec(workSpec: WorkSpecEntry): Boolean {
    return workSpec.constraints.requiresStorageNotLow()
  }

  override fun matchesValue(value: Boolean): Boolean {
    return !value
  }
}
