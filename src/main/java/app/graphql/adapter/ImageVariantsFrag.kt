/*
 * Holds the png and webp strings of one image, and both are required.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class ImageVariantsFrag(
  val png: String,
  val webp: String,
) : Fragment.Data
