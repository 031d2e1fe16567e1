/*
 * An internal marker exception with no message, cause or extra fields.
 */
package com.quasadex.shared.user.exceptions

internal class MfaRequiredException: Exception()
