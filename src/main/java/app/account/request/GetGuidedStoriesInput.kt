/*
 * Both fields are Optional with no default, so callers must pass Absent or Present explicitly.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class GetGuidedStoriesInput(
    val mine: Optional<Boolean?>,
    val limit: Optional<Int?>
)
