package com.quasadex.shared

/**
 * Shared strings for contact support.
 * Contains all text content and the contact e-mail address.
 */
data class ContactSupportStrings(
    val title: String = StringResolver.instance.resolve("contact_support_title"),
    val titleStudent: String = StringResolver.instance.resolve("contact_support_title_student"),
    val description: String = StringResolver.instance.resolve("contact_support_description"),
    val descriptionStudent: String = StringResolver.instance.resolve("contact_support_description_student"),
    val contactSupportBtn: String = StringResolver.instance.resolve("contact_support_button"),
    val logoutBtn: String = StringResolver.instance.resolve("contact_support_logout"),
    val contactEmailValue: String = "contact@company.example"
)
