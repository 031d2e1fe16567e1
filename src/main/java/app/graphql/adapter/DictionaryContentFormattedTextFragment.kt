/*
 * Holds formatted text as a list of runs, each pairing its string with optional italic, bold,
 * underline, small-caps and color styles.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class DictionaryContentFormattedTextFragment(
  val textItems: List<TextItem>
) : Fragment.Data {
  data class TextItem(
    val text: String,
    val styles: Styles
  )

  data class Styles(
    val italic: Boolean?,
    val bold: Boolean?,
    val underline: Boolean?,
    val smallCaps: Boolean?,
    val color: Color?
  )

  data class Color(
    val __typename: String,
    val colorThemePair: ColorThemePair
  )
}
