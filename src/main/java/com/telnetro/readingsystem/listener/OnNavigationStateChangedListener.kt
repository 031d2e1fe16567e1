/*
 * Paired callbacks marking the start and end of a navigation, each with its own event data type.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData

interface OnNavigationStateChangedListener {

    fun onNavigationStarted(event: NavigationStartedEngineEventData)

    fun onNavigationEnded(event: NavigationEndedEngineEventData)
}
