/*
 * Fetches text around one content location by forwarding each request to the publication channel,
 * keyed by the stored index and locator. Each fetch wraps the returned string in Success. Any
 * Throwable is turned into an Error through toTelnetroException, so failures reach callers as
 * values.
 */
package reader

import app.bridge.channel.ReaderPublicationChannel
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ContentLocationContentResolver
import com.telnetro.readingsystem.exception.toTelnetroException
import locator.SimpleLocatorData

class TextContentResolver(
    @JvmField val index: Int,
    @JvmField val locator: SimpleLocatorData,
    @JvmField val channel: ReaderPublicationChannel
) : ContentLocationContentResolver {

    override suspend fun fetchTextContent(): TelnetroResult<String> {
        return try {
            val text = channel.locationTextContent(index, locator)
            TelnetroResult.Success(text)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun fetchTextContentAfter(minimumNumCharacters: Int): TelnetroResult<String> {
        return try {
            // The minimum count goes to the channel unchecked, so how zero or negative counts
            // behave depends on the channel.
            val text = channel.locationTextContentAfter(index, locator, minimumNumCharacters)
            TelnetroResult.Success(text)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

    override suspend fun fetchTextContentBefore(minimumNumCharacters: Int): TelnetroResult<String> {
        return try {
            // This works like fetchTextContentAfter, but it asks for text before the locator
            // rather than after it.
            val text = channel.locationTextContentBefore(index, locator, minimumNumCharacters)
            TelnetroResult.Success(text)
        } catch (e: Throwable) {
            TelnetroResult.Error(e.toTelnetroException())
        }
    }

}
