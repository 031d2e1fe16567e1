/*
 * Exception subclass that adds only a distinct type to its message.
 */
package com.quasadex.shared.offline

class OfflineException(message: String) : Exception(message)
