/*
 * Creates one instance of each bridge channel and component and records them in bridgeComponents.
 * setInput and destroy are applied to every entry in the order the entries were added, which
 * differs from the order the properties are declared.
 */
package bridge

import bridgeinput.BridgeInput
import app.bridge.channel.ContentPositionTimelineChannel
import app.bridge.channel.ResourceProviderChannel
import app.bridge.channel.SyncMediaChannel
import app.bridge.channel.RandomAccessDataSourceChannel
import app.bridge.channel.ReaderDocumentSearchChannel
import app.bridge.channel.ReaderPublicationChannel
import app.bridge.channel.ReadingSystemEngineChannel
import app.bridge.channel.ViewChannel

internal class ReadingSystemEngine2 : EngineComponents {
    val bridgeComponents = mutableListOf<BridgeComponent>()

    val clock = ViewChannel()
    override val speech = SpeechComponent()
    val textSource = RandomAccessDataSourceChannel()
    override val renderer = ContentPositionTimelineChannel()
    val mediaTimeline = ReaderPublicationChannel()
    override val playbackState = SyncMediaChannel()
    val resourceRegistry = ReadingSystemEngineChannel()
    override val mediaSession = ResourceProviderChannel()
    val transcript = NativeChannel()
    val cache = ReaderDocumentSearchChannel()
    override val engine = RenderState()

    /**
     * A component left out of this list would never receive bridgeInput, and reading its lateinit
     * input would throw.
     */
    init {
        bridgeComponents.add(clock)
        bridgeComponents.add(textSource)
        bridgeComponents.add(mediaTimeline)
        bridgeComponents.add(resourceRegistry)
        bridgeComponents.add(transcript)
        bridgeComponents.add(playbackState)
        bridgeComponents.add(mediaSession)
        bridgeComponents.add(speech)
        bridgeComponents.add(renderer)
        bridgeComponents.add(cache)
        bridgeComponents.add(engine)
    }

    /**
     * This must run before any component uses input, messenger or sender, because all three read
     * the lateinit bridgeInput.
     */
    fun setInput(input: BridgeInput) {
        bridgeComponents.forEach {
            it.bridgeInput = input
        }
    }

    /**
     * destroy2 is called from clock through engine in add order; the list itself is not cleared.
     */
    override fun destroy() {
        bridgeComponents.forEach {
            it.destroy2()
        }
    }
}
