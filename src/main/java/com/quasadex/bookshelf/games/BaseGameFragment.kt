/*
 * Marks the shared games service's start time whenever the screen resumes and resets that service
 * whenever it pauses.
 */
package com.quasadex.bookshelf.games

import app.backstack.BackStackFragment
import com.quasadex.shared.games.GamesService

open class BaseGameFragment : BackStackFragment() {
    override fun onResume() {
        super.onResume()
        GamesService.instance.markStartTime()
    }

    override fun onPause() {
        super.onPause()
        GamesService.instance.reset()
    }
}
