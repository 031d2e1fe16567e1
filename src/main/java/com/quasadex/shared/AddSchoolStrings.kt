/*
 * Holds the texts shown on the add-school form. Each property defaults to a lookup by key through
 * StringResolver.instance, which runs when an instance is built.
 */
package com.quasadex.shared

/**
 * Any single text can be overridden by naming it in the constructor, while the rest still resolve
 * by key.
 */
data class AddSchoolStrings(
    val title: String = StringResolver.instance.resolve("add_school_title"),
    val description: String = StringResolver.instance.resolve("add_school_subtitle"),
    val countryPlaceholder: String = StringResolver.instance.resolve("country"),
    val schoolNamePlaceholder: String = StringResolver.instance.resolve("school_name"),
    val addressPlaceholder: String = StringResolver.instance.resolve("address"),
    val zipCodePlaceholder: String = StringResolver.instance.resolve("zip_code"),
    val cityPlaceholder: String = StringResolver.instance.resolve("city"),
    val continueBtn: String = StringResolver.instance.resolve("add_school_continue_btn"),
    val fieldRequiredError: String = StringResolver.instance.resolve("required_field"),
)
