/*
 * String codes for TelnetroException.errorType; UNDEFINED is its default value.
 */
package com.telnetro.readingsystem.exception

public object ErrorType {
    public const val UNDEFINED: String = "undefined"
    public const val VISIBLE_PAGE_OUTDATED: String = "VISIBLE_PAGE_OUTDATED"
}
