/*
 * Bundles avatar-editing labels. Each default is resolved through StringResolver when an instance
 * is built, while avatarChangedSuccessKey stays a raw unresolved key.
 */
package com.quasadex.shared

data class AvatarEditingStrings(
    val unlockBtn: String = StringResolver.instance.resolve("unlock"),
    val avatarChangedSuccessKey: String = "avatar_updated",
    val free: String = StringResolver.instance.resolve("free"),
    val acquired: String = StringResolver.instance.resolve("acquired"),

    )
