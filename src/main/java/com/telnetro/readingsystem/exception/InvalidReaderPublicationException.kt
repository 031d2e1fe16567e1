package com.telnetro.readingsystem.exception

/**
 * Thrown when a ReaderDocument passed in belongs to another ReaderPublication.
 */
internal class InvalidReaderPublicationException : TelnetroException("The provided ReaderDocument does not belong to this ReaderPublication.")
