package app.publication.error

/**
 * Codes of the errors a web publication can fail with; [errorType] is the engine's error type.
 */
enum class ErrorCode(val errorType: String) {
    INVALID_MANIFEST("INVALID_MANIFEST"),
}
