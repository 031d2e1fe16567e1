/*
 * A zero-argument factory that builds a new TelnetroAudioPlayerImpl from its stored context,
 * config and provider on each invoke and returns it typed as Any.
 */
package app.audio2

import android.content.Context
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerConfig
import kotlin.jvm.internal.Lambda

class AudioPlayerFactory(
    private val context: Context,
    private val config: TelnetroAudioPlayerConfig,
    private val provider: ResourceProvider
) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        return TelnetroAudioPlayerImpl(this@AudioPlayerFactory.context, this@AudioPlayerFactory.config, this@AudioPlayerFactory.provider)
    }
}
