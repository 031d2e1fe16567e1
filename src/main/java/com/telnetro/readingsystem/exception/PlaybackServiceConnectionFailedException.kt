/*
 * Raised when connecting to the audio playback service fails, such as when undeclared.
 */
package com.telnetro.readingsystem.exception

internal class PlaybackServiceConnectionFailedException : TelnetroException("Unable to connect to audio playback service. Correct service must be declared in the manifest")
