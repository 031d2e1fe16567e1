package bridge

import app.reader.bridge.ManagedSyncMediaPlayer

/** Finds the native sync media player that a message of the web engine names. */
interface SyncMediaInteractor {
    fun findPlayer(playerId: Int): ManagedSyncMediaPlayer?
}
