/*
 * An internal exception with no message or data, identified only by its type.
 */
package com.quasadex.shared.user.exceptions

internal class ChangePassInvalidOldPassException: Exception()
