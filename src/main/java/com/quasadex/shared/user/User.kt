/*
 * Common user properties; Child implements them, with type and role defaulting to CHILD.
 */
package com.quasadex.shared.user

import kotlinx.serialization.Serializable

interface User {
    val id: String
    val avatar: String
    val nickname: String
    val type: Type
    val role: UserRole

    @Serializable
    enum class Type { ANONYMOUS, PARENT, CHILD }
}
