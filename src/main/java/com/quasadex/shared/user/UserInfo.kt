package com.quasadex.shared.user

/**
 * originalUser may be null, but activeUser is always present.
 */
data class UserInfo(
    val originalUser: UserModel?,
    val activeUser: User,
) {
    /** The signed-in account; throws for a guest session. */
    fun requireUser(): UserModel = originalUser ?: error("No user is signed in")

    /** The signed-in account, or null for a guest session. */
    fun userOrNull(): UserModel? = originalUser
}
