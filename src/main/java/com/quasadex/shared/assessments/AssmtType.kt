/*
 * Fluency is the only type whose requiresFile flag is true.
 */
package com.quasadex.shared.assessments

enum class AssmtType(val value: String, internal val requiresFile: Boolean) {
    NOT_AVAILABLE("NA", false), FLUENCY("FLUENCY", true)
}
