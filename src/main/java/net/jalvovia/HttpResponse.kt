/*
 * Holds an HTTP status, the parsed body, the raw error body and any thrown error.
 */
package net.jalvovia

data class HttpResponse(
    val status: Int,
    val body: Any?,
    val errorBody: String?,
    val error: Throwable? = null
) {
    companion object
}
