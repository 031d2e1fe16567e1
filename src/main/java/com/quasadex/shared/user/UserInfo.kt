package com.quasadex.shared.user

/**
 * originalUser may be null, but activeUser is always present.
 */
data class UserInfo(
    val originalUser: UserModel?,
    val activeUser: User,
)
