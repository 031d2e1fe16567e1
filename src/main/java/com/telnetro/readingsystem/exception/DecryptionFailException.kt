/*
 * Marks failed decryption of data with a fixed, generic message.
 */
package com.telnetro.readingsystem.exception

internal class DecryptionFailException : TelnetroException("failed to decrypt data")
