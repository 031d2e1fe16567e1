/*
 * Gathers ten labels for a form, each defaulting to StringResolver.instance's text for one key, so
 * lookups run at construction and any value can be overridden by passing it explicitly.
 */
package com.quasadex.shared

/**
 * As a data class it compares equal only when every resolved string matches, and copy() keeps the
 * already-resolved values rather than looking them up again.
 */
data class FindSchoolStrings(
    val title: String = StringResolver.instance.resolve("find_school_title"),
    val description: String = StringResolver.instance.resolve("find_school_subtitle"),
    val continueBtn: String = StringResolver.instance.resolve("continue_btn"),
    val fieldRequiredError: String = StringResolver.instance.resolve("required_field"),

    val countryPlaceholder: String = StringResolver.instance.resolve("country"),
    val schoolPlaceholder: String = StringResolver.instance.resolve("your_school"),
    val addSchoolDescription: String = StringResolver.instance.resolve("add_school_description"),
    val addSchoolBtn: String = StringResolver.instance.resolve("add_school"),
    val enableAllEstablishmentsDescription: String = StringResolver.instance.resolve("enable_all_establishments_description"),
    val enableAllEstablishmentsBtn: String = StringResolver.instance.resolve("enable_all_establishments")
)
