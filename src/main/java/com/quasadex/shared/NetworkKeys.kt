/*
 * Holds two fixed key strings, one for offline and one for a generic server error.
 */
package com.quasadex.shared

data class NetworkKeys(
    val offlineKey: String = "offline",
    val serverGenericErrorKey: String = "server_error",
)
