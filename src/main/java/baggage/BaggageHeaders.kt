/*
 * Reads and rewrites "baggage" headers as lists of BaggageItem, with one list per raw header
 * value. getBaggageItems splits each value on commas, drops pieces without "=", and keeps anything
 * after ";" as metadata. setBaggageItem reads through getBaggageItems, removes every baggage
 * header, and then adds one header per rebuilt list.
 */
package baggage

import app.parser.Headers

/**
 * Utility functions for working with Baggage headers.
 */
fun Headers.getBaggageItems(): List<List<BaggageItem>>? {
    // Returns null when no baggage header exists. For example, "a=1;p, junk, b=2" parses to
    // [a/1/p, b/2], and "junk" is dropped.
    return get("baggage")?.map { rawValue ->
        rawValue.split(",")
            .filter { it.contains("=") }
            .map { pair ->
                val k = pair.substringBefore("=").trim()
                val vm = pair.substringAfter("=").trim()
                if (vm.contains(";")) {
                    val metadata = vm.substringAfter(";").trim()
                    BaggageItem(k, vm.substringBefore(";"), metadata)
                } else {
                    BaggageItem(k, vm)
                }
            }
    }
}

fun Headers.setBaggageItem(
    key: String,
    value: String
) {
    val existing = getBaggageItems()
    // With no header at all, a single new "key=value" header is added.
    if (existing == null) {
        add("baggage", "$key=$value")
        return
    }

    // Remove old header and rebuild with updated or new key.
    remove("baggage")

    // If the key appears in any header value, every match gets the new value and loses its
    // metadata. Otherwise the item is appended to the last list.
    val keyCollides = existing.any { rawValue -> rawValue.any { it.key == key } }
    val newRawValues =
        if (keyCollides) {
            existing.map { rawValue ->
                rawValue.map { item ->
                    if (item.key == key) {
                        item.copy(value = value, metadata = null)
                    } else {
                        item
                    }
                }
            }
        } else {
            existing.toMutableList().apply {
                val last = lastOrNull().orEmpty()
                val updated = last.toMutableList()
                updated += BaggageItem(key, value)
                // If the parsed list is empty, a new one-item list is added instead.
                if (isEmpty()) add(updated) else set(lastIndex, updated)
            }
        }

    // Headers are re-serialised from the parsed items, so pieces without "=" are not written back.
    newRawValues.forEach { rawValue ->
        add(
            "baggage",
            rawValue.joinToString(",") { it.toHeaderValue() }
        )
    }
}
