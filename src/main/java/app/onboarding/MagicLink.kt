/*
 * A magic link token and URL with a sentinel empty value. isEmpty tests only the token, so a
 * custom url does not matter.
 */
package app.onboarding

data class MagicLink(
    val token: String,
    val url: String
) {

    fun isEmpty() = token == EMPTY_MAGIC_LINK_STRING

    companion object {

        private const val EMPTY_MAGIC_LINK_STRING = "EMPTY"

        fun createEmpty() = MagicLink(
            token = EMPTY_MAGIC_LINK_STRING,
            url = EMPTY_MAGIC_LINK_STRING
        )

    }

}
