/*
 * Raised when the audio engine is used before initialization with a Context.
 */
package com.telnetro.readingsystem.exception

internal class AudioReadingSystemEngineUninitializedException : TelnetroException("AudioReadingSystemEngine needs to be initialized with Context using AudioReadingSystemEngine.initialize(context)")
