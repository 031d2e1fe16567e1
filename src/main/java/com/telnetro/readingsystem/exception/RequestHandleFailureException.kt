/*
 * Marks a failed request handling with a fixed, generic message.
 */
package com.telnetro.readingsystem.exception

internal class RequestHandleFailureException : TelnetroException("failed to handle request")
