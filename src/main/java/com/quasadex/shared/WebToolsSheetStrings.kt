/*
 * Holds the sheet texts, each resolved through StringResolver.instance at construction unless a
 * value is passed.
 */
package com.quasadex.shared

/**
 * Declared open rather than as a data class, so it can be subclassed but gets no generated equals
 * or copy.
 */
open class WebToolsSheetStrings(
    val title: String = StringResolver.instance.resolve("web_tools_sheet_title"),
    val subtitle: String = StringResolver.instance.resolve("web_tools_sheet_subtitle"),
    val teacherDashboard: String = StringResolver.instance.resolve("teacher_dashboard"),
    val descriptionCreate: String = StringResolver.instance.resolve("web_tools_description_create"),
    val descriptionTdash: String = StringResolver.instance.resolve("web_tools_description_tdash"),
    val descriptionPhonics: String = StringResolver.instance.resolve("web_tools_description_phonics"),
)
