package nativebridge

/** A request from the web client that cannot be understood (bad URL or range header). */
public class BadRequestException(message: String) : NativeBridgeException(message)
