/*
 * Holds gamification data: an optional avatar and a required token count, where the avatar's icon
 * and url each pair a __typename with ImageVariantsFrag.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class GamificationInfo(
    val avatar: Avatar?,
    val numberOfTokens: Int,
    ) : Fragment.Data {

    /**
     * Both images are required once an avatar exists; only the avatar as a whole may be null.
     */
    data class Avatar(
        val icon: Icon,
        val url: Url,
    )

    data class Icon(
        val __typename: String,
        val imageVariantsFrag: ImageVariantsFrag,
    ) {
        override fun toString(): String = "Icon(__typename=" + __typename + ", imageVariantsFrag=" + imageVariantsFrag + ")"
    }

    data class Url(
        val __typename: String,
        val imageVariantsFrag: ImageVariantsFrag,
    ) {
        override fun toString(): String = "Url(__typename=" + __typename + ", imageVariantsFrag=" + imageVariantsFrag + ")"
    }
}
