/*
 * Raised when a navigation item refers to a different publication.
 */
package com.telnetro.readingsystem.exception

internal class IncorrectNavigationItemPublication : TelnetroException("The provided ReaderPublicationNavigationItem does not refer to this publication.")
