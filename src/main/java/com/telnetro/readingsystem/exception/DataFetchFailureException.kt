/*
 * Marks a failed data fetch with a fixed, generic message.
 */
package com.telnetro.readingsystem.exception

internal class DataFetchFailureException : TelnetroException("failed to fetch data")
