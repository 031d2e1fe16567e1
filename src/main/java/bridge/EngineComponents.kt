package bridge

import app.bridge.channel.ContentPositionTimelineChannel
import app.bridge.channel.ResourceProviderChannel
import app.bridge.channel.SyncMediaChannel

/** The bridge components that the engine's players and timelines reach directly. */
interface EngineComponents {
    val speech: SpeechComponent
    val renderer: ContentPositionTimelineChannel
    val playbackState: SyncMediaChannel
    val mediaSession: ResourceProviderChannel
    val engine: RenderState

    fun destroy()
}
