/*
 * One callback receiving event data for a change in swipe navigation gesture progress.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.SwipeNavigationGestureProgressEngineEventData

interface OnSwipeNavigationGestureProgressChangedListener {

    fun onSwipeNavigationGestureProgressChanged(data: SwipeNavigationGestureProgressEngineEventData)
}
