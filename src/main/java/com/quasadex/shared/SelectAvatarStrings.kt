/*
 * Holds avatar selection labels resolved through StringResolver at construction, while
 * errorAvatarNotSelectedKey stays an unresolved key.
 */
package com.quasadex.shared

data class SelectAvatarStrings(
    val title: String = StringResolver.instance.resolve("select_profile_image"),
    val description: String = StringResolver.instance.resolve("select_profile_image_description"),
    val saveBtn: String = StringResolver.instance.resolve("save"),
    val errorAvatarNotSelectedKey: String = "please_select_profile_image",
)
