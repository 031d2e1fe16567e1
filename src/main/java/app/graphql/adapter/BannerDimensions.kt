/*
 * Carries a banner's width and height, both nullable, as fragment data.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class BannerDimensions(
    val width: Int?,
    val height: Int?
): Fragment.Data {

    /**
     * Width 300 and height null print as QueryBannerDimensions(width=300, height=null).
     */
    override fun toString(): String = "QueryBannerDimensions(width="+width+", height="+height+")"
}
