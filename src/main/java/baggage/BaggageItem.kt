/*
 * Holds one baggage entry and serialises it as "key=value" or "key=value;metadata".
 */
package baggage

data class BaggageItem(
    val key: String,
    val value: String,
    val metadata: String? = null
) {
    fun toHeaderValue(): String {
        return if (metadata != null) {
            "$key=$value;$metadata"
        } else {
            "$key=$value"
        }
    }
}
