package app.util

import java.util.Locale

/**
 * A duration in seconds as `h:mm:ss.sss`, for messages.
 */
fun formatSeconds(seconds: Double): String {
    val millis = Math.round(seconds * 1000)
    return String.format(Locale.ROOT, "%d:%02d:%06.3f", millis / 3_600_000, millis / 60_000 % 60, millis % 60_000 / 1000.0)
}
