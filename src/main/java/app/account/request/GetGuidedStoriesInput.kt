package app.account.request

/**
 * Both fields are wrapped, so neither has a plain required value.
 */
data class GetGuidedStoriesInput(
    val mine: U2.E_2<Boolean?>,
    val limit: U2.E_2<Int?>
)
