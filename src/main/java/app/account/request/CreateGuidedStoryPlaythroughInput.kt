package app.account.request

/**
 * Language is the only field every caller must supply explicitly.
 */
data class CreateGuidedStoryPlaythroughInput(
    val language: String,
    val guidedStoryId: U2.E_2<String?> = U2.E_2.a_2.b,
    val curriculumTheme: U2.E_2<String?> = U2.E_2.a_2.b,
    val genre: U2.E_2<String?> = U2.E_2.a_2.b,
    val imageStyle: U2.E_2<String?> = U2.E_2.a_2.b
)
