/*
 * Response pairing an optional id with a map whose values may be null.
 */
package app.request.model

class PayloadResult(override val id: String?, val payload: Map<String, Any?>) : ReaderPublicationResponse
