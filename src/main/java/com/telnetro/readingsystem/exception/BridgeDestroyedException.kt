/*
 * Raised once the bridge is gone; its text comes from ExceptionMessage.
 */
package com.telnetro.readingsystem.exception

internal class BridgeDestroyedException : TelnetroException(ExceptionMessage.BRIDGE_DESTROYED)
