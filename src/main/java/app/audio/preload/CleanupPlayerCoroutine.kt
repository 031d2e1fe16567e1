/*
 * Ignores the scope passed to invoke and makes one call on the held Cache.
 */
package app.audio.preload

import androidx.media3.datasource.cache.Cache
import kotlinx.coroutines.CoroutineScope

internal class CleanupPlayerCoroutine(val cache: Cache) {
    public suspend operator fun invoke(scope: CoroutineScope) {
        cache.a()
    }
}
