package request

/** The id the next timeline request takes; one counter for all publications of the process. */
object RequestIds {
    var nextRequestId: Int = 1

    /** Takes the next id under this object's lock, so requests made side by side never share one. */
    @Synchronized
    fun next(): Int = nextRequestId++
}
