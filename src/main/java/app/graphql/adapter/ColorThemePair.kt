package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

/**
 * Fragment data class that holds the pair of color values
 */
data class ColorThemePair(
    val light: String,  // Value for light mode
    val dark: String    // Value for dark mode
) : Fragment.Data
