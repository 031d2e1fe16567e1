/*
 * Start and cancel carry no data; only the scroll end receives event data.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.RendererScrollEngineEventData

interface OnRendererScrollEventListener {

    fun onRendererScrollStarted()

    fun onRendererScrollCanceled()

    fun onRendererScrollEnded(event: RendererScrollEngineEventData)
}
