/*
 * Holds one avatar entry from a GraphQL response, with its image variants, alt text, price and its
 * unlocked and selected flags.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class AvatarItem(
  val id: String,
  val url: AvatarUrl,
  val altText: String,
  val price: Int,
  val unlocked: Boolean,
  val selected: Boolean,
) : Fragment.Data {
  data class AvatarUrl(
    val __typename: String,
    val imageVariantsFrag: ImageVariantsFrag,
  ) {
    /**
     * Prints the prefix Url rather than the class name AvatarUrl.
     */
    override fun toString(): String = "Url(__typename=$__typename, imageVariantsFrag=$imageVariantsFrag)"
  }
}
