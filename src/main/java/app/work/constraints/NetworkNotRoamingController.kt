/*
 * Applies to work specs whose required network type is CONNECTED. The constraint counts as not met
 * while the network is disconnected, and from API 26 on also while it is not validated.
 */
package app.work.constraints

import android.os.Build
import androidx.work.NetworkType
import constraint.NetworkStatus
import model.WorkSpecEntry
import trackers.ConstraintStateTracker

class NetworkNotRoamingController(tracker: ConstraintStateTracker) : ConstraintController<NetworkStatus>(tracker) {
  override fun matchesWorkSpec(workSpec: WorkSpecEntry): Boolean {
    return workSpec.constraints.requiredNetworkType() == NetworkType.CONNECTED
  }

  override fun matchesValue(value: NetworkStatus): Boolean {
    // From API 26 on, isValidated() is checked as well.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      !value.isConnected() || !value.isValidated()
    }
    else !value.isConnected()
  }
}
