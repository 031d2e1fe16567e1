package network

import com.quasadex.shared.configuration.SettingsStore

object HashUtils {
    /**
     * The headers a stream to the back end is opened with: the signed-in user's token when there
     * is one. The caller's disposables play no part in them.
     */
    fun createHeaders(disposables: Any?): Map<String, String> =
        SettingsStore.userToken?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap()
}
