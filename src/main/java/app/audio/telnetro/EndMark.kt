package app.audio.telnetro

/**
 * Where a segment's audio ends: at a fixed offset in its file, or open (to the end of the file).
 */
sealed class EndMark {
    data class Fixed(val offsetMs: Int) : EndMark()

    object Open : EndMark()
}
