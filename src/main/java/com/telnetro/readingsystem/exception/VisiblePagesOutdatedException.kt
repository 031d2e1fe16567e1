package com.telnetro.readingsystem.exception

/**
 * Passes the caller's message plus the fixed string VISIBLE_PAGE_OUTDATED to TelnetroException.
 */
class VisiblePagesOutdatedException(message: String) : TelnetroException(message, "VISIBLE_PAGE_OUTDATED")
