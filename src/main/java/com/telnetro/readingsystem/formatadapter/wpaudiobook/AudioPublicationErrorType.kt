package com.telnetro.readingsystem.formatadapter.wpaudiobook

/** Kinds of fault found while reading an audiobook publication; `value` is the exception's error type. */
enum class AudioPublicationErrorType(val value: String) {
    INVALID_URL_IN_PUBLICATION_RESOURCE("INVALID_URL_IN_PUBLICATION_RESOURCE"),
}
