/*
 * A bridge exception carrying a fixed message about a disallowed method.
 */
package nativebridge

public class MethodNotAllowedException : NativeBridgeException("Method was not either get or head")
