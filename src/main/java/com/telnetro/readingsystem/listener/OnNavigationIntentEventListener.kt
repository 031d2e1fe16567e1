/*
 * One callback receiving the engine's data for a navigation intent event.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.NavigationIntentEngineEventData

interface OnNavigationIntentEventListener {

    fun onNavigationIntent(event: NavigationIntentEngineEventData)
}
