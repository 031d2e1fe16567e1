/*
 * Immutable user record implementing User that carries the session token, consumer and teacher
 * subscription data, tracking and offer preferences, flags and profile fields; changes are made by
 * copying, since every property is a val.
 */
package com.quasadex.shared.user

data class UserModel(
    override val id: String,
    override val avatar: String = defaultAvatar,
    val loginProvider: String?,
    val token: String,
    val consumerData: ConsumerData = ConsumerData.getEmpty(),
    val identifier: String?,
    val doNotTrack: Boolean?,
    val specialOffer: Boolean?,
    val flags: List<UserFlag>,
    val teacherSubscription: Subscription?,
    val postConnectAction: PostConnectAction,
    override val nickname: String = "",
    val yearOfBirth: Int = 0,
    val age: Int = defaultAge,
    val interests: List<String> = emptyList(),
    override val type: User.Type = User.Type.PARENT,
    override val role: UserRole
): User {
    companion object {
        private val defaultAge = 99
        /**
         * Public, unlike defaultAge, so it can be read outside the class as
         * UserModel.defaultAvatar.
         */
        val defaultAvatar = "local_parent_avatar"
    }
}
