package app.work.constraints

import constraint.ConstraintValueListener
import model.WorkSpecEntry
import trackers.ConstraintStateTracker

/**
 * Keeps the work specs that have this controller's constraint, registers with the tracker while
 * there are any, and tells a [ConstraintListener] how the latest tracked value compares.
 */
abstract class ConstraintController<T>(
  private val tracker: ConstraintStateTracker
) : ConstraintValueListener<T> {
  /**
   * Kept in step with matchedWorkSpecIds by replaceWorkSpecs.
   */
  private var matchedWorkSpecs = mutableListOf<WorkSpecEntry>()
  private var matchedWorkSpecIds = mutableListOf<String>()
  private var currentValue: T? = null
  private var currentListener: ConstraintListener? = null

  abstract fun matchesWorkSpec(workSpec: WorkSpecEntry): Boolean
  abstract fun matchesValue(value: T): Boolean


  fun reset() {
    if (matchedWorkSpecs.isNotEmpty()) {
      matchedWorkSpecs.clear()
      tracker.removeListener(this)
    }
  }

  fun isWorkSpecMatched(workSpecId: String): Boolean {
    val value = currentValue
    return value != null && matchesValue(value) && matchedWorkSpecIds.contains(workSpecId)
  }

  fun setListener(listener: ConstraintListener?) {
    // Compared by identity. Passing the current listener again sends nothing, while a new listener
    // is told the current state at once.
    if (currentListener !== listener) {
      currentListener = listener
      notifyListener(listener, currentValue)
    }
  }

  fun replaceWorkSpecs(workSpecs: Iterable<WorkSpecEntry>) {
    matchedWorkSpecs.clear()
    matchedWorkSpecIds.clear()
    for (workSpec in workSpecs) {
      if (matchesWorkSpec(workSpec)) {
        matchedWorkSpecs.add(workSpec)
      }
    }
    for (matchedWorkSpec in matchedWorkSpecs) {
      matchedWorkSpecIds.add(matchedWorkSpec.id)
    }
    // The tracker listener stays registered only while at least one work spec matches.
    if (matchedWorkSpecs.isEmpty()) {
      tracker.removeListener(this)
    } else {
      tracker.addListener(this)
    }
    notifyListener(currentListener, currentValue)
  }

  /**
   * Stored before notifying so later isWorkSpecMatched calls see the new value.
   */
  override fun onValueChanged(value: T) {
    currentValue = value
    notifyListener(currentListener, currentValue)
  }

  private fun notifyListener(listener: ConstraintListener?, value: T?) {
    // Nothing is reported while no work spec matches or no listener is set.
    if (matchedWorkSpecs.isEmpty() || listener == null) return
    // A matching value is one that fails the constraint (see matchesValue), so it is reported as
    // not met, and so is a null value, meaning none tracked yet.
    if (value == null || matchesValue(value)) {
      listener.onConstraintNotMet(matchedWorkSpecs)
    } else {
      listener.onConstraintMet(matchedWorkSpecs)
    }
  }

  interface ConstraintListener {
    /** Notify the listener that the constraints were met */
    fun onConstraintMet(workSpecs: List<WorkSpecEntry>);

    /** Notify the listener that the constraints were not met */
    fun onConstraintNotMet(workSpecs: List<WorkSpecEntry>)
  }
}
