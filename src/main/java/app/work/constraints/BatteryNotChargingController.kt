/*
 * Applies to work specs that require the battery not to be charging; a tracked false counts as not
 * met, and true as met.
 */
package app.work.constraints

import model.WorkSpecEntry
import trackers.BatteryStateTracker

class BatteryNotChargingController(tracker: BatteryStateTracker) : ConstraintController<Boolean>(tracker) {
  override fun matchesWorkSpec(workSpec: WorkSpecEntry): Boolean {
    return workSpec.constraints.requiresBatteryNotCharging()
  }

  override fun matchesValue(value: Boolean): Boolean {
    return !value
  }
}
