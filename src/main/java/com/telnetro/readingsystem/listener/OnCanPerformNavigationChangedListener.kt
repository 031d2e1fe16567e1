/*
 * Three separate callbacks, one per navigation kind, each passing only the new availability.
 */
package com.telnetro.readingsystem.listener


interface OnCanPerformNavigationChangedListener {

    fun onCanPerformNextChanged(canPerformNext: Boolean)

    fun onCanPerformPreviousChanged(canPerformPrevious: Boolean)

    fun onCanPerformGoToChanged(canPerformGoTo: Boolean)
}
