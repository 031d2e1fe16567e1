/*
 * Internal and carrying no message, so catch sites match it by type.
 */
package com.quasadex.shared.user.exceptions

internal class UserNotFoundException : Exception()
