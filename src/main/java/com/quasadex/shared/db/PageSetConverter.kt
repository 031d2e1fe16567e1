package com.quasadex.shared.db

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Stores a set of page indices in one text column as a JSON array (the column's default is "[]").
 */
class PageSetConverter {
    fun toDbData(pages: Set<Int>): String = Json.encodeToString(pages.sorted())

    fun fromString(value: String): Set<Int> = Json.decodeFromString<List<Int>>(value).toSet()
}
