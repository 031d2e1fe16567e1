package bridge

import com.telnetro.readingsystem.base.ReaderPublication

/** Finds a loaded publication by the id the web engine names it with. */
interface BridgeInteractor {
    fun findPublication(publicationId: Int): ReaderPublication?
}
