/*
 * Turns an audio publication error type into a TelnetroException, passing along its value and
 * message.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import com.telnetro.readingsystem.exception.TelnetroException

class AudioPublicationException(errorType: AudioPublicationErrorType, message: String) : TelnetroException(
    errorType = errorType.value,
    message = message,
)
