/*
 * An internal exception type with no payload, so it is distinguished by class alone.
 */
package com.quasadex.shared.user.exceptions

internal class UserAlreadyExistsException : Exception()
