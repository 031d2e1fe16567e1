/*
 * Base exception of the library, carrying an error type code plus optional namespace and stack
 * text beside the usual message and cause.
 */
package com.telnetro.readingsystem.exception

public open class TelnetroException(message: String?,
                                    public val errorType: String = ErrorType.UNDEFINED,
                                    public val namespace: String? = null,
                                    public val stack: String? = null,
                                    cause: Throwable? = null
) : Exception(message, cause)
