/*
 * Text with its attached word entries; as a plain class it compares by identity.
 */
package app.book

class MediaText(
    val text: String,
    val mediaInfo: List<WordEntry>
)
