/*
 * One callback receiving the engine's event data for a selection change.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.SelectionChangedEngineEventData

interface OnSelectionChangedListener {

    fun onSelectionChanged(event: SelectionChangedEngineEventData)
}
