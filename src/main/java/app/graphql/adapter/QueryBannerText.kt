package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

/**
 * Fragment QueryBannerText on Text: the text already translated by the server.
 */
data class QueryBannerText(
    val translatedText: String,
) : Fragment.Data
