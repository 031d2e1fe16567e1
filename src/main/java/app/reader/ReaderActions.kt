/*
 * Passes the reader's resume, stop and restart controls on to ReaderController; resuming does not
 * override the paused state.
 */
package app.reader

class ReaderActions(
    private val readerController: ReaderController,
) {
    fun resumeFromPause() {
        readerController.startReading(false)
    }

    fun stopReading() {
        readerController.stopReading()
    }

    fun restartSession() {
        readerController.restartFromStart()
    }
}
