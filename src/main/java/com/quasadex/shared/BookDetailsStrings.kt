/*
 * Holds the localized labels for a book's details screen, each field defaulting to
 * StringResolver.instance's text for a fixed key.
 */
package com.quasadex.shared

/**
 * Each omitted argument resolves its key at construction and keeps that text, so an instance built
 * before the resolver's output changes keeps the older text. Passing a value for a field skips
 * that field's lookup.
 */
data class BookDetailsStrings(
    val readNow: String = StringResolver.instance.resolve("read_myself"),
    val listenAndRead: String = StringResolver.instance.resolve("auto_play"),
    val assignToStudents: String = StringResolver.instance.resolve("assign_to_students"),
    val showAllBtn: String = StringResolver.instance.resolve("show_all"),
    val showLessBtn: String = StringResolver.instance.resolve("show_less"),
    val description: String = StringResolver.instance.resolve("description"),
    val copyright: String = StringResolver.instance.resolve("book_details_copyright"),
    val stage: String = StringResolver.instance.resolve("book_level"),
    val language: String = StringResolver.instance.resolve("language"),
    val relatedBooks: String = StringResolver.instance.resolve("related_books"),
    val moreInformation: String = StringResolver.instance.resolve("more_information"),
    val illustrator: String = StringResolver.instance.resolve("illustrator"),
    val narrator: String = StringResolver.instance.resolve("narrator"),
    val aboutTab: String = StringResolver.instance.resolve("about"),
    val moreInSeriesTab: String = StringResolver.instance.resolve("more_in_series")
)
