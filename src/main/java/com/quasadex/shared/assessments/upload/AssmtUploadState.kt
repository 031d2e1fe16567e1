/*
 * Maps each upload state to the string stored for it and back again.
 */
package com.quasadex.shared.assessments.upload

enum class AssmtUploadState(val value: String) {

    UNKNOWN("UNKNOWN"),
    NOT_UPLOADED(""),
    NEEDS_COMPLETED_CONFIRMATION("NEEDS_CONFIRMATION"),
    NEEDS_UPLOAD("NEEDS_UPLOAD"),
    UPLOADED("UPLOADED");

    companion object {
        /**
         * Compares the input against the four named values in order, and any other string, even
         * the UNKNOWN entry's own text, falls through to UNKNOWN.
         */
        fun fromValue(value: String): AssmtUploadState {
            return when {
                value == NOT_UPLOADED.value -> NOT_UPLOADED
                value == NEEDS_COMPLETED_CONFIRMATION.value -> NEEDS_COMPLETED_CONFIRMATION
                value == NEEDS_UPLOAD.value -> NEEDS_UPLOAD
                value == UPLOADED.value -> UPLOADED
                else -> UNKNOWN
            }
        }

    }


}
