package app.reader.bridge

/** The next annotation id, shared by all layers. */
internal object AnnotationIdGenerator {
    var counter = 0
}
