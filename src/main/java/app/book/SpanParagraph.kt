package app.book

/**
 * One paragraph of an assessment's text: its styled runs in reading order.
 */
data class SpanParagraph(val items: List<FormattedTextItem>)
