/*
 * Holds the fields for a child profile: nickname and birth year are required, while avatar, birth
 * month and interests have no default, so callers must pass an Optional for each.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class CreateChildProfileInput(
    val nickname: String,
    val avatar: Optional<String?>,
    val birthYear: Int,
    val birthMonth: Optional<Int?>,
    val interests: Optional<List<String?>?>
)
