/*
 * Row for a book stored locally per user; type and cover_stack are the only nullable columns.
 */
package com.quasadex.shared.db

data class LocalBookEntity(
    val book_permanent_id: String,
    val user_id: String,
    val book_title: String,
    val levels: String,
    val cover: String,
    val cover_sizes: String,
    val epub_url: String,
    val cover_url: String,
    val features: String,
    val type: String?,
    val cover_stack: String?
)
