package app.publication.error

/**
 * The manifest profiles (`conformsTo`) this reading system supports.
 */
enum class ConformsToProfile(val url: String) {
    PUBLICATION_MANIFEST("https://www.w3.org/TR/pub-manifest/"),
    AUDIOBOOKS("https://www.w3.org/TR/audiobooks/"),
}
