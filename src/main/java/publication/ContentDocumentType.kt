package publication

/** The format of a publication's content documents, as written in the publication's `type`. */
enum class ContentDocumentType(val value: String) {
    EPUB("EPUB"),
    PDF("PDF"),
}
