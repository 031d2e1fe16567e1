package app.publication.error

/**
 * What normalization does with an object's properties that its schema does not name: drop them
 * with an error, keep them in `extraProperties`, or keep them there with an error.
 */
enum class ExtraPropertyPolicy {
    REMOVE_AND_WARN,
    KEEP,
    KEEP_AND_WARN,
}
