/*
 * Returns the publication's navigation and caches it on the shared reader. A navigation already
 * held in reader.pendingJob is returned at once; otherwise it is fetched over the publication
 * channel, converted and stored. Any thrown error becomes an Error result.
 */
package reader

import app.navigation.PublicationNavigation
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.WebClientReaderPublicationNavigationData
import com.telnetro.readingsystem.exception.toTelnetroException

class FetchNavigationCoroutine(
    private val reader: ReaderPublicationImpl
) {
    suspend fun fetch(): TelnetroResult<PublicationNavigation> {
        return try {
            reader.pendingJob?.let {
                // Reuse the navigation if it has already been fetched
                return TelnetroResult.Success(it)
            }
            // If the channel returns another data type, the cast throws ClassCastException, which
            // the catch below turns into an Error result.
            val webNavigation = reader.publicationChannel.fetchPublicationNavigation(reader.accessId) as WebClientReaderPublicationNavigationData
            val navigation = PublicationNavigation.fromData(webNavigation, reader.accessId)
            // Prefer a navigation stored while this fetch was running
            TelnetroResult.Success(reader.pendingJob ?: navigation.also {
                reader.pendingJob = it
            })
        } catch (error: Throwable) {
            TelnetroResult.Error(toTelnetroException(error))
        }
    }
}
