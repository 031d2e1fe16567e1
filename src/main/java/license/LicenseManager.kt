/*
 * Gates reading sessions on a license check and a later online session registration, and reports
 * each outcome to listeners and to a shared blocked-state flow. Callers register a session with
 * startSession and then call checkSession repeatedly. The first checkSession call stamps the start
 * time and runs the check, which retries with doubling delays and falls back to stored offline
 * data. A later call, once the minimum read duration from the check has passed, registers the
 * session online. The cached check result, its timestamp, the in-flight flag and the session map
 * are shared state that several methods read and reset.
 */
package license

import android.content.Context
import android.util.Base64
import app.reader.bridge.LicenseEventForwarder
import app.reader.bridge.LicenseOptionsProvider
import com.telnetro.nativebridge.message.readingsystemengine.ReadingSystemEngineLicenseOptions
import com.telnetro.readingsystem.base.EngineEventDataObjectType
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.listener.OnLicenseEventListener
import java.security.MessageDigest
import java.util.Calendar
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import state.LicenseStateEvent
import state.LicenseStateFlow
import licensing.BlockData
import licensing.ClientSession
import licensing.LicenseCheckRequest
import licensing.LicenseCheckResponse
import licensing.LicenseData
import licensing.OnlineClientSessionRequest
import licensing.ValidOfflineLicenseData
import secure.storage.CryptoConstants
import secure.storage.Decryptor
import secure.storage.NonceCipher
import secure.storage.SecurePrefs
import status.LicenseResponseStatus
import status.LicenseStatus

/**
 * Coordinates license checks, session registration, and storage.
 */
class LicenseManager internal constructor(
    private val client: LicenseCheckClient,
    private val storage: SecurePrefs,
    private val timeProvider: () -> Long
) {
    /**
     * Per-engine forwarders; a list, so a forwarder added twice receives every event twice.
     */
    internal val listeners: MutableList<LicenseEventForwarder> = mutableListOf()
    /**
     * Tracked sessions keyed by reading session id; startSession replaces an entry only once it is
     * processed.
     */
    private val sessions: MutableMap<String, ClientSession> = mutableMapOf()

    internal companion object {
        private var instance: LicenseManager? = null

        /**
         * Single process-wide [LicenseManager]; the client, storage and time source are only
         * constructed while no instance exists yet.
         */
        internal fun getInstance(context: Context): LicenseManager {
            val current = instance
            if (current != null) {
                return current
            }

            // Reads the key by reflection from the app's BuildConfig class. A missing class or
            // field, or a non-String value, yields null, and the system property is used instead.
            val key = try {
                val appClazz = Class.forName("${context.packageName}.BuildConfig")
                val field = appClazz.getField(CryptoConstants.LICENSE_KEY_FIELD)
                field.get(null) as? String
            } catch (_: Exception) {
                null
            } ?: System.getProperty(CryptoConstants.LICENSE_KEY_FIELD) // license server URL setting for runs on this machine

            val client = LicenseCheckClient(key, RestApiCaller(), NonceCipher)
            val storage = SecurePrefs(context, Decryptor())
            val timeProvider = { Calendar.getInstance().timeInMillis }

            // Re-reads the stored instance and replaces it when it is absent or any freshly built
            // collaborator is not equal to the stored one.
            var existing = instance
            if (
                existing == null ||
                existing.client != client ||
                existing.storage != storage ||
                existing.timeProvider != timeProvider
            ) {
                existing = LicenseManager(client, storage, timeProvider)
                instance = existing
            }

            return existing
        }
    }

    /** Result of the most recent license check, reused until it is over 1 hour old. */
    private var lastResult: LicenseCheckResponse? = null
    /**
     * Time from timeProvider when lastResult was set; it is reset to 0 whenever the cache is
     * dropped.
     */
    private var lastCheckTime: Long = 0

    /** Whether a license check request is currently in flight. */
    private var checkInProgress: Boolean = false

    /**
     * Whether a [LicenseStateFlow] event has been emitted for the current blocked
     * state and not yet cleared by a subsequent [startSession].
     */
    internal var pendingBlockedEvent: Boolean = false

    /**
     * Runs a license check, unless one is already running or the most recent
     * result is still fresh (within the last hour). Failures are reported by the check itself;
     * there is no caller-visible completion state.
     */
    private suspend fun maybePerformLicenseCheck(session: ClientSession, options: ReadingSystemEngineLicenseOptions) {
        // A running check is not duplicated; this caller returns at once without waiting for its
        // result.
        if (checkInProgress) {
            return
        }

        // The window is 60 * 60 * 1000 = 3,600,000 ms. For example, a result cached at t=1,000 is
        // reused until t=3,601,000.
        if (lastResult != null && (timeProvider() - lastCheckTime) < (60 * 60 * 1000L)) {
            return
        }

        // Drops the stale cache first, so checkSession sees no result while the new check runs.
        lastResult = null
        lastCheckTime = 0

        // The flag stays set for the whole retry cycle, which can take about a minute before
        // performLicenseCheck returns.
        checkInProgress = true
        performLicenseCheck(session, options)
        checkInProgress = false
    }

    private suspend fun performLicenseCheck(session: ClientSession, options: ReadingSystemEngineLicenseOptions) {
        // Each failure doubles the delay before waiting. Failures 1 to 4 wait 4000, 8000, 16000
        // and 32000 ms, about 60 s in total. The fifth failure stops retrying and falls back to
        // stored data.
        var delayMs = 2000L
        var sleepCounter = 0

        var licenseCheckResult = client.licenseCheck(
            LicenseCheckRequest(options.licenseApiKey, options.licenseApiSecret, "json", "notUsed")
        )

        while (licenseCheckResult.isFailure) {
            sleepCounter++

            if (sleepCounter == 5) {
                // Offline fallback: stored data is used only if it exists, was saved for the same
                // API key and is not past validUntil.
                val storedLicenseData = storage.load()?.validOfflineLicenseData
                val offlineLicenseData = storedLicenseData

                if (offlineLicenseData == null) {
                    handleBlockedLicense(session, LicenseStatus.FAILED_TO_CONTACT_LICENSE_SERVER)
                } else if (offlineLicenseData.apiKey != options.licenseApiKey) {
                    // Data stored under a different API key is discarded before blocking.
                    storage.clear()
                    handleBlockedLicense(session, LicenseStatus.FAILED_TO_CONTACT_LICENSE_SERVER)
                } else if (offlineLicenseData.validUntil < timeProvider()) {
                    handleBlockedLicense(session, LicenseStatus.OFFLINE_LICENSE_EXPIRED)
                } else {
                    // Reuses the stored response as if it were fresh, so the one-hour cache
                    // applies to it too.
                    lastResult = offlineLicenseData.licenseCheckResponse
                    lastCheckTime = if (lastResult == null) {
                        0
                    } else {
                        timeProvider()
                    }
                }
                return
            } else {
                // Every failed attempt before the fifth tells each listener the session is still
                // pending.
                for (listener in snapshotListeners()) {
                    listener.onLicenseReadingSessionPending(
                        LicenseEngineEventData(
                            EngineEventDataObjectType.LICENSE_ENGINE_EVENT,
                            EngineEventDataType.LICENSE_READING_SESSION_PENDING,
                            resolveToken(session),
                            null,
                            session.readingSessionOptions.userToken
                        )
                    )
                }
            }

            delayMs *= 2
            delay(delayMs)

            licenseCheckResult = client.licenseCheck(
                LicenseCheckRequest(options.licenseApiKey, options.licenseApiSecret, "json", "notUsed")
            )
        }

        // The loop exits only on success, so this does not throw.
        val licenseCheckResponse = licenseCheckResult.getOrThrow()

        if (licenseCheckResponse.type == LicenseResponseStatus.LICENSE_VALID) {
            // Offline validity runs from now plus maxOfflineDays calendar days. For example, 7
            // days saved on the 1st gives validUntil on the 8th at the same time.
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeProvider()
            cal.add(Calendar.DAY_OF_MONTH, licenseCheckResponse.maxOfflineDays)

            // A valid result is stored with no block record, so a later handleBlockedLicense
            // starts a new 30-day window.
            storage.save(
                LicenseData(
                    validOfflineLicenseData = ValidOfflineLicenseData(
                        options.licenseApiKey,
                        licenseCheckResponse,
                        cal.timeInMillis
                    ),
                    blockedLicenseData = null
                )
            )

            lastResult = licenseCheckResponse
            lastCheckTime = timeProvider()
        } else {
            handleBlockedLicense(
                session,
                // Block reason derived from the ordinal of the response status
                when (licenseCheckResponse.type.ordinal) {
                    1 -> LicenseStatus.INVALID_LICENSE_API_KEY
                    2 -> LicenseStatus.INVALID_LICENSE_API_SECRET
                    3 -> LicenseStatus.LICENSE_DEACTIVATED
                    7 -> LicenseStatus.ORIGIN_BLOCKED
                    else -> LicenseStatus.UNKNOWN
                }
            )
        }
    }

    /**
     * Hashes the UTF-8 concatenation of both strings into 64 lowercase hex characters. Kotlin
     * string concatenation writes a null second argument as the text "null".
     */
    private fun sha256Hex(first: String, second: String?): String {
        val digest = MessageDigest.getInstance("SHA-256").digest((first + second).toByteArray(Charsets.UTF_8))
        return digest.toHexString().lowercase()
    }

    private suspend fun registerOnlineClientSession(
        session: ClientSession,
        includeDeviceId: Boolean,
        licenseId: String?,
        options: ReadingSystemEngineLicenseOptions
    ) {
        var delayMs = 2000L
        var sleepCounter = 0

        var deviceId: String? = null
        var tokenSignature: String? = null

        if (includeDeviceId) {
            // The device id is read from preferences. When absent, it is created once and saved,
            // so later registrations reuse the same value.
            deviceId = storage.getPreferences()?.getString(SecurePrefs.keyName, null)

            if (deviceId == null) {
                // 32 random bytes encode to a 44-character Base64 string without line breaks.
                val bytes = ByteArray(32)
                Random().nextBytes(bytes)
                val bytesString = Base64.encodeToString(bytes, Base64.NO_WRAP)
                deviceId = bytesString
                storage.saveKey(bytesString)
            }

            // The signature and device id are sent only when the check result asks for validation
            // data; otherwise both stay null.
            tokenSignature = sha256Hex(session.publicationHashSignature, licenseId)
        }

        var publicationToken: String? = session.readingSessionOptions.publicationToken
        if (publicationToken == null) {
            // Without a caller-supplied token, the same hash of publication hash signature and
            // licenseId is used, computed here if the signature branch did not run.
            publicationToken = tokenSignature ?: sha256Hex(session.publicationHashSignature, licenseId)
        }

        // Elapsed reading time is sent in whole seconds. For example, 45,500 ms becomes 45 because
        // of integer division. startTimestamp is non-null here because checkSession sets it before
        // any registration.
        val onlineRequest = OnlineClientSessionRequest(
            options.licenseApiKey,
            options.licenseApiSecret,
            "json",
            "notUsed",
            (timeProvider() - session.startTimestamp!!).toInt() / 1000,
            publicationToken,
            session.readingSessionOptions.userToken,
            tokenSignature,
            deviceId
        )

        var clientSessionResult = client.onlineClientSession(onlineRequest)

        // Same backoff as the license check. The fifth failure reports the session offline instead
        // of blocking it.
        while (clientSessionResult.isFailure) {
            sleepCounter++

            if (sleepCounter == 5) {
                for (listener in snapshotListeners()) {
                    listener.onLicenseReadingSessionOffline(
                        LicenseEngineEventData(
                            EngineEventDataObjectType.LICENSE_ENGINE_EVENT,
                            EngineEventDataType.LICENSE_READING_SESSION_OFFLINE,
                            resolveToken(session),
                            null,
                            session.readingSessionOptions.userToken
                        )
                    )
                }
                // Marking the session processed lets a later startSession with the same id replace
                // it.
                session.processed = true
                return
            } else {
                for (listener in snapshotListeners()) {
                    listener.onLicenseReadingSessionPending(
                        LicenseEngineEventData(
                            EngineEventDataObjectType.LICENSE_ENGINE_EVENT,
                            EngineEventDataType.LICENSE_READING_SESSION_PENDING,
                            resolveToken(session),
                            null,
                            session.readingSessionOptions.userToken
                        )
                    )
                }
            }

            delayMs *= 2
            delay(delayMs)

            clientSessionResult = client.onlineClientSession(onlineRequest)
        }

        val clientSessionResponse = clientSessionResult.getOrThrow()

        // Dispatch on the ordinal of the response status
        when (clientSessionResponse.type.ordinal) {
            // Continued and started outcomes both notify listeners and mark the session processed.
            0 -> {
                for (listener in snapshotListeners()) {
                    listener.onLicenseReadingSessionContinued(
                        LicenseEngineEventData(
                            EngineEventDataObjectType.LICENSE_ENGINE_EVENT,
                            EngineEventDataType.LICENSE_READING_SESSION_CONTINUED,
                            resolveToken(session),
                            null,
                            session.readingSessionOptions.userToken
                        )
                    )
                }
                session.processed = true
            }
            // This outcome discards the cached result and clears triggered. A fresh check then
            // runs, and once its result arrives a later checkSession can register the session
            // again.
            5 -> {
                session.triggered = false
                lastResult = null
                lastCheckTime = 0
                // The new scope reuses the current context, including its Job, so the relaunched
                // check runs as a child of the calling coroutine.
                CoroutineScope(coroutineContext).launch {
                    maybePerformLicenseCheck(session, options)
                }
            }
            6 -> {
                for (listener in snapshotListeners()) {
                    listener.onLicenseReadingSessionStarted(
                        LicenseEngineEventData(
                            EngineEventDataObjectType.LICENSE_ENGINE_EVENT,
                            EngineEventDataType.LICENSE_READING_SESSION_STARTED,
                            resolveToken(session),
                            null,
                            session.readingSessionOptions.userToken
                        )
                    )
                }
                session.processed = true
            }
            else -> {
                // Any other outcome blocks the session, using the same ordinal-to-status mapping
                // as performLicenseCheck.
                handleBlockedLicense(
                    session,
                    when (clientSessionResponse.type.ordinal) {
                        1 -> LicenseStatus.INVALID_LICENSE_API_KEY
                        2 -> LicenseStatus.INVALID_LICENSE_API_SECRET
                        3 -> LicenseStatus.LICENSE_DEACTIVATED
                        7 -> LicenseStatus.ORIGIN_BLOCKED
                        else -> LicenseStatus.UNKNOWN
                    }
                )
            }
        }
    }

    private suspend fun handleBlockedLicense(session: ClientSession, status: LicenseStatus) {
        // Marked processed first, so startSession may replace this session even though it is
        // blocked.
        session.processed = true

        // The first block stores a 30-day window and whether it came from an expired offline
        // license. Later blocks reuse the stored record, so the window counts from the first
        // block.
        var blockedData = storage.load()?.blockedLicenseData
        if (blockedData == null) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeProvider()
            cal.add(Calendar.DATE, 30)
            blockedData = BlockData(
                cal.timeInMillis,
                status == LicenseStatus.OFFLINE_LICENSE_EXPIRED
            )
            // The record written here carries no offline license data.
            storage.save(LicenseData(validOfflineLicenseData = null, blockedLicenseData = blockedData))
        }

        // The blocked state is emitted only once the stored window has passed. For example, a
        // block stored on day 0 emits from day 30 on.
        if (timeProvider() > blockedData.blockedUntil) {
            pendingBlockedEvent = true
            LicenseStateFlow.flow.emit(LicenseStateEvent(blocked = true))
        }

        var licenseStatus = status

        // A contact failure after an earlier offline-expiry block is reported to listeners as
        // OFFLINE_LICENSE_EXPIRED.
        if (status == LicenseStatus.FAILED_TO_CONTACT_LICENSE_SERVER && blockedData.expired) {
            licenseStatus = LicenseStatus.OFFLINE_LICENSE_EXPIRED
        }

        for (listener in snapshotListeners()) {
            listener.onLicenseReadingSessionBlocked(
                LicenseEngineEventData(
                    EngineEventDataObjectType.LICENSE_ENGINE_EVENT,
                    EngineEventDataType.LICENSE_READING_SESSION_BLOCKED,
                    resolveToken(session),
                    licenseStatus.toString(),
                    session.readingSessionOptions.userToken
                )
            )
        }
    }

    /**
     * Registers a new reading session with the license manager.
     */
    internal suspend fun startSession(readingSessionOptions: ReadingSessionOptions, readingSessionId: String) {
        // A tracked session that is not yet processed is kept as is, so repeated starts do not
        // reset its start time or triggered flag.
        val existing = sessions[readingSessionId]
        if (existing != null && !existing.processed) {
            return
        }

        // The new entry starts with no start time and triggered unset, so the next checkSession
        // runs the license check again.
        sessions[readingSessionId] = ClientSession(readingSessionOptions, readingSessionId)

        // Opening a session clears a pending blocked state and emits the matching unblocked event.
        if (pendingBlockedEvent) {
            pendingBlockedEvent = false
            LicenseStateFlow.flow.emit(LicenseStateEvent(blocked = false))
        }
    }

    /**
     * On the first call for a tracked session, records its start time and runs the license check;
     * later, once the configured read duration has elapsed, registers the online client session.
     * Untracked or already-triggered sessions are ignored.
     */
    internal suspend fun checkSession(readingSessionId: String) {
        val session = sessions[readingSessionId] ?: return
        if (session.triggered) {
            return
        }

        // Options are read on every call, so a check and a later registration may use different
        // options if the provider changes them.
        val options = LicenseOptionsProvider.current()
        val startTimestamp = session.startTimestamp

        // The first call may suspend for the whole retry cycle of the license check.
        if (startTimestamp == null) {
            session.startTimestamp = timeProvider()
            maybePerformLicenseCheck(session, options)
            return
        }

        // Registration waits until a cached result exists and no check is in flight; until then
        // each call returns without effect.
        val licenseCheckResult = lastResult ?: return
        if (checkInProgress) {
            return
        }

        // Milliseconds elapsed are compared with the minimum read duration in seconds times 1000.
        // For example, 30 s needs at least 30,000 ms since the start. triggered is set before the
        // call, so concurrent calls do not register the session twice.
        if ((timeProvider() - startTimestamp) >= (licenseCheckResult.minReadDurationS * 1000)) {
            session.triggered = true
            registerOnlineClientSession(
                session,
                licenseCheckResult.includeValidationData,
                licenseCheckResult.licenseId,
                options
            )
        }
    }

    /**
     * Resolves the publication token reported on license events: the caller-supplied token wins,
     * otherwise the SHA-256 hash of the publication hash signature and the active `licenseId`,
     * or an empty string when no `licenseId` is known.
     */
    private fun resolveToken(session: ClientSession): String {
        val provided = session.readingSessionOptions.publicationToken
        if (provided == null) {
            val documentHashSignature = session.publicationHashSignature
            val result = lastResult

            // Without a cached result, or while the cache is dropped for a new check, events carry
            // an empty token.
            if (result == null || result.licenseId == null) {
                return ""
            }

            return sha256Hex(documentHashSignature, result.licenseId)
        }

        return provided
    }

    /**
     * Per-engine listeners followed by the default listeners.
     */
    private fun snapshotListeners(): List<OnLicenseEventListener> {
        // The + operator builds a new list, so event loops iterate a copy taken at call time, with
        // per-engine listeners first.
        return listeners + LicenseOptionsProvider.listeners
    }

    /**
     * Registers a listener that receives license events fired by this manager.
     */
    internal fun addListener(listener: LicenseEventForwarder) {
        listeners.add(listener)
    }
}
