package app.account.request

import com.apollographql.apollo.api.Optional

/**
 * Language is the only field every caller must supply explicitly.
 */
data class CreateGuidedStoryPlaythroughInput(
    val language: String,
    val guidedStoryId: Optional<String?> = Optional.Absent,
    val curriculumTheme: Optional<String?> = Optional.Absent,
    val genre: Optional<String?> = Optional.Absent,
    val imageStyle: Optional<String?> = Optional.Absent
)
