/*
 * Each game kind carries a string value and requiresFile, true only for VOICE_RECORD.
 */
package com.quasadex.shared.games

enum class GameType(val value: String, internal val requiresFile: Boolean) {
    NOT_AVAILABLE("NA", false),
    VOICE_RECORD("VOICE_RECORD", true),
    DRAG_AND_DROP("DRAG_AND_DROP", false),
}
