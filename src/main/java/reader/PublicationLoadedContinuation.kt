/*
 * Once a publication has loaded, starts a license manager session for it using the given session
 * options.
 */
package reader

import com.telnetro.readingsystem.base.ReadingSessionOptions

internal suspend fun publicationLoaded(engine: ReadingSystemEngineImpl, options: ReadingSessionOptions, publicationId: String) {
        engine.licenseManager.startSession(options, publicationId)

}
