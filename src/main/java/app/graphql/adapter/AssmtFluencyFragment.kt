/*
 * Holds one fragment's parsed data: an id, warm-up and main content lists whose items pair a
 * __typename with a FormattedTextFragment, plus two integer settings.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class AssmtFluencyFragment(
    val id: String,
    val warmUpContent: List<WarmUpContent>,
    val content: List<Content>,
    val rewardPips: Int,
    val maxRecordingDuration: Int,
) : Fragment.Data {

    data class Content(
        val __typename: String,
        val formattedTextFragment: FormattedTextFragment,
    )

    data class WarmUpContent(
        val __typename: String,
        val formattedTextFragment: FormattedTextFragment,
    )
}
