/*
 * Four callbacks following a pointer's life: down, move, up or cancel, each with pointer event
 * data.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.PointerEngineEventData

interface OnPointerEventListener {

    fun onPointerDown(event: PointerEngineEventData)

    fun onPointerMove(event: PointerEngineEventData)

    fun onPointerUp(event: PointerEngineEventData)

    fun onPointerCancel(event: PointerEngineEventData)
}
