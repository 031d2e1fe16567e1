package request

/** The id the next timeline request takes; one counter for all publications of the process. */
object RequestIds {
    var nextRequestId: Int = 1
}
