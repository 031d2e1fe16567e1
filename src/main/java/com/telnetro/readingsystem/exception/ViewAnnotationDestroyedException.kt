/*
 * Raised when a destroyed view annotation is used again.
 */
package com.telnetro.readingsystem.exception

internal class ViewAnnotationDestroyedException : TelnetroException("View annotation has been destroyed!")
