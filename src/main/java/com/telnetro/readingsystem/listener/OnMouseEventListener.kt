/*
 * One callback receiving the mouse event data of a click.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.MouseEngineEventData

interface OnMouseEventListener {

    fun onClick(event: MouseEngineEventData)
}
