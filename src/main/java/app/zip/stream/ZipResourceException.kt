/*
 * A TelnetroException built from a ZipErrorCode's type and an optional message, tagged with a
 * fixed zip resource-provider string.
 */
package app.zip.stream

import com.telnetro.readingsystem.exception.TelnetroException

class ZipResourceException : TelnetroException {
    constructor(errorType: ZipErrorCode) : this(errorType, null)

    constructor(
        errorType: ZipErrorCode,
        errorMessage: String?
    ) : super(
        errorMessage,
        errorType.type,
        "com.telnetro.core.io.resourceprovider.zip"
    )
}
