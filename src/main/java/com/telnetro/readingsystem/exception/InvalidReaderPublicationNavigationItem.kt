/*
 * Raised for an invalid navigation item; its message points to EPUB or PDF.
 */
package com.telnetro.readingsystem.exception

internal class InvalidReaderPublicationNavigationItem : TelnetroException("The provided ReaderPublicationNavigationItem is invalid. Make sure it belongs to an EPUB or PDF publication.")
