/*
 * Pairs a run of text with the style used to render it.
 */
package app.book

data class FormattedTextItem(val text: String, val style: FormattedTextStyle)
