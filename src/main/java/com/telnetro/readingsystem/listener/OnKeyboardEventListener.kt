/*
 * Receives keyboard event data separately for key down and key up.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.KeyboardEngineEventData

interface OnKeyboardEventListener {

    fun onKeyDown(event: KeyboardEngineEventData)

    fun onKeyUp(event: KeyboardEngineEventData)
}
