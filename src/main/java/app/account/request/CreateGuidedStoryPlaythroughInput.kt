/*
 * Only language is required; every other field defaults to Optional.Absent, which Apollo leaves
 * out of the request, unlike Optional.Present(null), which sends an explicit null.
 */
package app.account.request

import com.apollographql.apollo.api.Optional
import com.quasadex.shared.type.GuidedStoryCurriculumTheme
import com.quasadex.shared.type.GuidedStoryGenre

data class CreateGuidedStoryPlaythroughInput(
    val language: String,
    val guidedStoryId: Optional<String?> = Optional.Absent,
    val curriculumTheme: Optional<GuidedStoryCurriculumTheme?> = Optional.Absent,
    val genre: Optional<GuidedStoryGenre?> = Optional.Absent,
    val imageStyle: Optional<String?> = Optional.Absent
)
