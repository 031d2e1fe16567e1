/*
 * Holds formatted text as a list of text runs, each with non-null text and styles whose italic,
 * bold and underline flags may each be null.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class FormattedTextFragment(
        val textItems: List<TextItem>
) : Fragment.Data {
    data class Styles(
            val italic: Boolean?,
            val bold: Boolean?,
            val underline: Boolean?
    )

    data class TextItem(
            val text: String,
            val styles: Styles
    )

}
