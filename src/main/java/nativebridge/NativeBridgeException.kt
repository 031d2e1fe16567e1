/*
 * Open base for the bridge's exceptions; it passes its message to the parent exception.
 */
package nativebridge

import com.telnetro.readingsystem.exception.TelnetroException

public open class NativeBridgeException(message: String) : TelnetroException(message)
