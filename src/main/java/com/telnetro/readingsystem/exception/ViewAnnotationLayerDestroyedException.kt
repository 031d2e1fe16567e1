/*
 * Raised when a destroyed annotation layer is used again.
 */
package com.telnetro.readingsystem.exception

internal class ViewAnnotationLayerDestroyedException : TelnetroException("This annotation layer has been destroyed!")
