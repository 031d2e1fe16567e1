/*
 * One callback that receives the engine's event data when the active gesture type changes.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEventData

interface OnActiveGestureTypeChangedListener {

    fun onActiveGestureTypeChanged(event: ActiveGestureTypeChangedEngineEventData)
}
