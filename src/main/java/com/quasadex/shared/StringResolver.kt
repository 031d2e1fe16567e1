package com.quasadex.shared

/**
 * Resolves localized strings through a configurable [lookup].
 * Strings default to empty if no lookup is configured or key not found.
 */
object StringResolver {
    @JvmField
    val instance: StringResolver = this

    fun interface StringLookup {
        fun lookup(key: String): String?
    }

    /**
     * Stays null until configured; every resolve call returns an empty string until then.
     */
    var lookup: StringLookup? = null

    fun setResolver(lookup: StringLookup) {
        this.lookup = lookup
    }

    fun resolve(key: String): String {
        val lookup = this.lookup ?: return ""
        // A missing key also yields an empty string, so absent translations are not
        // distinguishable from empty ones.
        return lookup.lookup(key) ?: ""
    }
}
