/*
 * An internal marker exception with no message or data of its own.
 */
package com.quasadex.shared.user.exceptions

internal class ZalvarixUserNotWhitelistedException : Exception()
