/*
 * Holds the texts for a teacher details form, covering its title, description, button,
 * required-field error and three input placeholders. Each of these is looked up through
 * StringResolver.instance when the object is built.
 */
package com.quasadex.shared

data class TeacherFormStrings(
    val title: String = StringResolver.instance.resolve("teacher_form_title"),
    val description: String = StringResolver.instance.resolve("teacher_form_subtitle"),
    val continueBtn: String = StringResolver.instance.resolve("continue_btn"),
    val fieldRequiredError: String = StringResolver.instance.resolve("required_field"),

    val rolePlaceholder: String = StringResolver.instance.resolve("your_teacher_role"),
    val firstNamePlaceholder: String = StringResolver.instance.resolve("first_name"),
    val lastNamePlaceholder: String = StringResolver.instance.resolve("last_name"),

    val role1Key: String = "teacher_role_teacher",
    val role2Key: String = "teacher_role_head_teacher",
    val role3Key: String = "teacher_role_school_management",
    val role4Key: String = "teacher_role_partner_or_distrib",
    val role5Key: String = "teacher_role_other",
)
