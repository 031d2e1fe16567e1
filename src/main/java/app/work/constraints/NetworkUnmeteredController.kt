/*
 * Applies to work specs that need UNMETERED, or TEMPORARILY_UNMETERED from API 30 on. Because &&
 * binds tighter than ||, UNMETERED matches on every API level.
 */
package app.work.constraints

import android.os.Build
import androidx.work.NetworkType
import constraint.NetworkStatus
import model.WorkSpecEntry
import trackers.ConstraintStateTracker

class NetworkUnmeteredController(tracker: ConstraintStateTracker) : ConstraintController<NetworkStatus>(tracker) {
  override fun matchesWorkSpec(workSpec: WorkSpecEntry): Boolean {
    val type = workSpec.constraints.requiredNetworkType()
    return type == NetworkType.UNMETERED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && type == NetworkType.TEMPORARILY_UNMETERED
  }

  override fun matchesValue(value: NetworkStatus): Boolean {
    // A disconnected or metered network counts as not met.
    return !value.isConnected() || value.isMetered()
  }
}
