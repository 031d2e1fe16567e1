/*
 * Requires profileId, and every other field is Optional: Absent leaves the field out, while
 * Present(null) sends an explicit null.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class UpdateChildProfileInput(
    val profileId: String,
    val nickname: Optional<String?>,
    val avatar: Optional<String?>,
    val birthYear: Optional<Int?>,
    val birthMonth: Optional<Int?>,
    val interests: Optional<List<String?>?>
)
