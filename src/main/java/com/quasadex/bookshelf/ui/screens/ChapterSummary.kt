/*
 * Immutable record, visible only in this file, holding a chapter's order, page count, level,
 * titles and timestamps.
 */
package com.quasadex.bookshelf.ui.screens

private class ChapterSummary(
    val sortOrder: Int,
    val pageCount: Int,
    val level: Int,
    val title: String,
    val subtitle: String,
    val createdAt: Long,
    val updatedAt: Long,
)
