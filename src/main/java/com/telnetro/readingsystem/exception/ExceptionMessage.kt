/*
 * Shared message text, so exceptions such as BridgeDestroyedException reuse it.
 */
package com.telnetro.readingsystem.exception

object ExceptionMessage {
    const val BRIDGE_DESTROYED = "Bridge was destroyed, create new instance of TelnetroReadingSystemView in order to use the reader!"
}
