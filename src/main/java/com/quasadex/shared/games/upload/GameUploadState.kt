/*
 * Maps stored upload-state strings to enum constants through each constant's value.
 */
package com.quasadex.shared.games.upload

enum class GameUploadState(val value: String) {
    UNKNOWN("UNKNOWN"),
    NOT_UPLOADED(""),
    NEEDS_UPLOAD("NEEDS_UPLOAD"),
    UPLOADED("UPLOADED");

    companion object {
        /**
         * An empty string means NOT_UPLOADED; any unrecognised string, "UNKNOWN" included, falls
         * to UNKNOWN.
         */
        fun fromValue(value: String): GameUploadState = when (value) {
            NOT_UPLOADED.value -> NOT_UPLOADED
            NEEDS_UPLOAD.value -> NEEDS_UPLOAD
            UPLOADED.value -> UPLOADED
            else -> UNKNOWN
        }
    }
}
