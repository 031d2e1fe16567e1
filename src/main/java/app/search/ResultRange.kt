package app.search

/** The results of one document: `start` the publication id, `end` the document's index. */
internal data class ResultRange(val start: Int, val end: Int)
