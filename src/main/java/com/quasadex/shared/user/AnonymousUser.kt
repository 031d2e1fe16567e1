/*
 * Models a signed-out user as a User with anonymous type and role defaults. The companion mints
 * ids of the form anonymous-<random UUID>, unique per call, and exposes its private default avatar
 * key through getDefaultAvatar.
 */
package com.quasadex.shared.user

import java.util.UUID

data class AnonymousUser(
    override val id: String,
    override val avatar: String = DEFAULT_AVATAR,
    val interests: List<String> = listOf(),
    override val nickname: String = "",
    val yearOfBirth: Int = 0,
    val age: Int = 99,
    override val type: User.Type = User.Type.ANONYMOUS,
    override val role: UserRole = UserRole.ANONYMOUS,
) : User {

    companion object {
        fun createAnonymousId(): String =
            "anonymous-${UUID.randomUUID()}"

        private val DEFAULT_AVATAR = "local_anonymous_user_avatar"

        fun getDefaultAvatar(): String = DEFAULT_AVATAR
    }
}
