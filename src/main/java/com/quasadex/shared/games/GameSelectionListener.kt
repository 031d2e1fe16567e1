package com.quasadex.shared.games

import games.ActiveGame

/**
 * Implemented by the host activity: opens the reading activity (game) chosen on the home screen.
 */
interface GameSelectionListener {
    fun selectGame(game: ActiveGame)
}
