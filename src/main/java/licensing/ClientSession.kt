package licensing

import com.telnetro.readingsystem.base.ReadingSessionOptions

/**
 * Per-session record for one reading session and publication; triggered and processed are mutable
 * flags tracking an online request, and startTimestamp stays null until reported.
 */
internal data class ClientSession(
    val readingSessionOptions: ReadingSessionOptions,
    val publicationHashSignature: String,
    /**
     * Start timestamp for this client session. May be `null` if the session has not been reported as started yet.
     */
    var startTimestamp: Long? = null,
    /**
     * Whether the online client session request has been triggered for this instance.
     */
    var triggered: Boolean = false,
    /**
     * Whether the client session request has been processed.
     */
    var processed: Boolean = false
)
