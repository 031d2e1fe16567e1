/*
 * Checks isCurrentlyVisible on a ReaderPublicationResponse whose from and to times are LocalTime
 * strings. The windows are set around the current time of day.
 */
package com.quasadex.shared.games

import com.quasadex.shared.games.model.ReaderPublicationResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalTime

class GameVisibilityTest {
    private fun visible(from: LocalTime, to: LocalTime) =
        ReaderPublicationResponse("act-1", "aa-1", "u1", GameType.VOICE_RECORD, from.toString(), to.toString(), "")
            .isCurrentlyVisible()

    @Test
    fun windowIsTimeOfDayAndMaySpanMidnight() {
        val now = LocalTime.now()
        assertEquals(true, visible(now.minusHours(1), now.plusHours(1)))
        // Starting after it ends, the window runs through midnight and leaves out the hours between.
        assertEquals(false, visible(now.plusHours(1), now.minusHours(1)))
        // From two hours ahead to one hour ahead wraps past midnight and so covers the present
        // moment.
        assertEquals(true, visible(now.plusHours(2), now.plusHours(1)))
    }
}
