/*
 * Raised when the license API key is set a second time.
 */
package com.telnetro.readingsystem.exception

internal class ConfigAlreadyInitializedException : TelnetroException("Telnetro License API key was already set!")
