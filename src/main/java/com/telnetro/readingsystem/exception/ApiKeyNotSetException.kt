/*
 * Signals use of the licensed API before the license key is set.
 */
package com.telnetro.readingsystem.exception

internal class ApiKeyNotSetException : TelnetroException("Telnetro License API key needs to set using TelnetroReaderFramework.setLicenseOptions()!")
