/*
 * Holds the texts for the child profile management screen. Some are kept as keys and others are
 * resolved when the object is built.
 */
package com.quasadex.shared

/**
 * The four key fields hold unresolved keys for a later lookup. The two button labels go through
 * StringResolver right away and come out empty if no lookup is set yet.
 */
data class ManageChildProfilesStrings(
    val titleNotEditableKey: String = "and_you_re_done",
    val descriptionNotEditableKey: String = "you_can_create_up_to_4_profiles_for_your_children",
    val titleEditableKey: String = "manage_profiles",
    val descriptionEditableKey: String = "click_on_profile_image",
    val createProfileBtn: String = StringResolver.resolve("create_profile"),
    val saveBtn: String = StringResolver.resolve("save"),
)
