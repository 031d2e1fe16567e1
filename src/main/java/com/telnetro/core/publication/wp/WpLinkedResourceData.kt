/*
 * Holds a linked resource's descriptive fields as plain values. The url is the only non-nullable
 * property, and the companion object is empty.
 */
package com.telnetro.core.publication.wp

data class WpLinkedResourceData(
    val alternate: List<Any>?,

    val description: WpLocalizableString?,

    val duration: String?,

    val encodingFormat: String?,

    val extraProperties: Map<*, *>?,

    val integrity: String?,

    val name: List<Any>?,

    val rel: List<Any>?,

    val type: List<Any>?,

    val url: String
) {
    companion object
}
