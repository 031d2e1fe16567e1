/*
 * Sends a custom command through a MediaControllerCompat that carries the initial seek state id in
 * its extras Bundle, with no result receiver.
 */
package app.audio.telnetro

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat

class SeekStateSender(
    val mediaController: MediaControllerCompat
) {

    fun setInitialSeekState(seekStateId: Int) {
        val params = Bundle().apply {
            putInt("COM_TELNETRO_COMMAND_PARAM_SEEK_STATE_ID", seekStateId)
        }

        mediaController.sendCommand("COM_TELNETRO_COMMAND_SET_INITIAL_SEEK_STATE_ID", params, null
        )
    }

}
