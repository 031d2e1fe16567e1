/*
 * Holds one navigation item's id, its timeline position and its document's spine index.
 */
package app.navigation2

import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

data class ReaderPublicationNavigationItemTimelinePosition(
    val itemId: Int,
    val position: SyncMediaTimelinePositionData,
    val readerDocumentIndexInSpine: Int,
)
