/*
 * Fragment data with seven nullable strings, one per cover size; any may be absent.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class Covers(
    val original: String?,
    val extraLarge: String?,
    val extraSmall: String?,
    val large: String?,
    val medium: String?,
    val small: String?,
    val tiny: String?,
) : Fragment.Data
