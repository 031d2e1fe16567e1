/*
 * Holds one assessment row as immutable values: the user, the display settings at completion, and
 * the state of a file upload together with its URL's timing.
 */
package com.quasadex.shared.db

data class AssmtInfoEntity(
    val assmt_id: String,
    val user_id: String,
    val type: String,
    val completed_timestamp: String,
    val screenWidth: Long,
    val screenHeight: Long,
    val fontSizeCm: Double,
    val theme: String,
    val platform: String,
    val upload_url: String,
    val upload_url_generation_timestamp: Long,
    val upload_url_expire_seconds: Long,
    val file_path: String,
    val upload_state: String
)
