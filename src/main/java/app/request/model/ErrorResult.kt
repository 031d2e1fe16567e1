/*
 * Wraps a failure cause as a response. Its id reads a private field that starts as null.
 */
package app.request.model

class ErrorResult(val cause: Throwable): ReaderPublicationResponse {
    override val id: String?
        get() = errorId

    private var errorId: String? = null
}
