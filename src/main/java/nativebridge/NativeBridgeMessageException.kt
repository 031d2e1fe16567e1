/*
 * A bridge exception that carries the message supplied by its caller.
 */
package nativebridge

public class NativeBridgeMessageException(message: String) : NativeBridgeException(message)
