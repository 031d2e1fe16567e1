/*
 * Raised when the player is used while it is still initializing.
 */
package com.telnetro.readingsystem.exception

internal class TelnetroPlayerAlreadyInitializingException : TelnetroException("The player is currently initializing.")
