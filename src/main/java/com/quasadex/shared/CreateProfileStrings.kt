/*
 * Groups the text for the create and edit profile screen. Fields ending in Key hold raw string
 * keys. The other fields are resolved through StringResolver.instance as default arguments, so
 * each new instance resolves them again when it is constructed.
 */
package com.quasadex.shared

data class CreateProfileStrings(
    val titlePart1Key: String = "welcome_to",
    val titlePart2Key: String = "quasadex",
    val titleCreateKey: String = "create_profile",
    val titleEditProfileKey: String = "edit_profile_lower",
    val descriptionCreateKey: String = "create_profile_welcome_description",
    val descriptionEditKey: String = "create_desc",
    val nicknameLabel: String = StringResolver.instance.resolve("create_a_nickname_for_your_child"),
    val yearOfBirthLabel: String = StringResolver.instance.resolve("child_birth_year"),
    val yearOfBirthDescriptionKey: String = "child_birth_year_desc",
    val nextBtn: String = StringResolver.instance.resolve("next"),
    val errorNicknameRequired: String = StringResolver.instance.resolve("please_enter_nickname"),
    val errorYearOfBirthRequired: String = StringResolver.instance.resolve("please_enter_birth_year"),
    val errorInvalidYearOfBirth: String = StringResolver.instance.resolve("child_allowed_age_range")
)
