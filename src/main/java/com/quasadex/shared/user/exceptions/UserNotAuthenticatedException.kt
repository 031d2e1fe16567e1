/*
 * A bare internal exception with no message, state or constructor arguments.
 */
package com.quasadex.shared.user.exceptions

internal class UserNotAuthenticatedException : Exception()
