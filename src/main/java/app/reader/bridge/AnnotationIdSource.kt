package app.reader.bridge

/** The next annotation layer id. */
internal object AnnotationIdSource {
    var current = 0
}
