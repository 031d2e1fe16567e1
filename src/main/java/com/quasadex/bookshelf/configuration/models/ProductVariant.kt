/*
 * Product variants keyed by a string id, with a lookup from that id.
 */
package com.quasadex.bookshelf.configuration.models

enum class ProductVariant(val id:String) {
    CONSUMER("consumer"), SCHOOL("school");

    companion object {
        /**
         * A null id, or one matching no entry, gives null.
         */
        @JvmStatic
        fun optionalFromId(id: String?):ProductVariant? = ProductVariant.entries.firstOrNull { it.id == id }
    }
}
