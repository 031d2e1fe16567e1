/*
 * Builds a ViewAnnotationLayer on a NativeChannel whose outgoing bridge is a RecordingBridge,
 * registers it, creates one annotation and feeds two click notifications into the channel. Only
 * the click addressed to the registered layer reaches the layer's click listener, and creating the
 * annotation sends a CreateViewAnnotations notification through the bridge.
 */
package reader

import app.reader.bridge.ReaderViewAnnotationImpl
import bridge.NativeChannel
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.annotationlayer.AnnotationLayerIncomingNotification
import com.telnetro.nativebridge.message.annotationlayer.AnnotationLayerOutgoingNotification
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderDocumentEventState
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.listener.OnAnnotationClickListener
import kotlinx.coroutines.CompletableDeferred
import locator.SimpleLocatorData
import messaging.MessageBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ViewAnnotationLayerTest {
    /**
     * Keeps every notification sent; a request gets a deferred that nothing completes, so any code
     * awaiting a reply would stay suspended.
     */
    private class RecordingBridge : MessageBridge {
        val sent = mutableListOf<NativeBridgeMessage>()

        override fun sendNotification(request: NativeBridgeMessage, channelId: NativeBridgeChannelId) {
            sent += request
        }

        override fun sendRequest(request: NativeBridgeMessage, channelId: NativeBridgeChannelId) =
            CompletableDeferred<NativeBridgeMessage>()
    }

    /**
     * A user click at (10, 20) with relative coordinates 0.1 and 0.2, not yet processed by the
     * document; the layer is only expected to pass it on.
     */
    private fun tap() = MouseEngineEventData(
        type = EngineEventDataType.CLICK, button = 0, buttons = 0, clientX = 10.0, clientY = 20.0, ctrlKey = false,
        mediaResource = null, metaKey = false, pageX = 10.0, pageY = 20.0,
        readerDocumentEventState = ReaderDocumentEventState.NOT_PROCESSED, relativeClientX = 0.1, relativeClientY = 0.2,
        relativeScreenX = 0.1, relativeScreenY = 0.2, screenX = 10.0, screenY = 20.0, target = null, userGenerated = true,
    )

    @Test
    fun aTapOnAnAnnotatedWordReachesTheLayersListener() {
        val bridge = RecordingBridge()
        // bridgeInput is where the channel sends outgoing messages, here into the recorder.
        val channel = NativeChannel().apply { bridgeInput = bridge }
        val layer = ViewAnnotationLayer(channel)
        // The channel routes click notifications by layer id through this map, so the layer must
        // be registered before a click can reach it.
        channel.annotationLayers[layer.layerId] = layer
        // A locator with an href and a CFI location, parsed as the renderer's JSON would be.
        val word = SimpleLocatorData.parse(ObjectMapper().readTree("""{"href":"text/c1.xhtml","locations":{"cfi":"/4/2/1:0"}}""") as ObjectNode)
        // The cast gives access to annotationId, which the click notifications must carry.
        val annotation = layer.createAnnotation(word, null) as ReaderViewAnnotationImpl
        val tapped = mutableListOf<ReaderViewAnnotation>()
        layer.addOnAnnotationClickListener(object : OnAnnotationClickListener {
            override fun onAnnotationClick(annotation: ReaderViewAnnotation, eventData: MouseEngineEventData) {
                tapped += annotation
            }
        })

        // Addressed to the registered layer and the annotation just created.
        channel.handleNotification(AnnotationLayerIncomingNotification.ViewAnnotationClickEvent(layer.layerId, annotation.annotationId, tap()))
        // A tap on an annotation of a layer that is gone is dropped.
        channel.handleNotification(AnnotationLayerIncomingNotification.ViewAnnotationClickEvent(layer.layerId + 1, annotation.annotationId, tap()))

        // Exactly one delivery, for the annotation that was created.
        assertEquals(listOf<ReaderViewAnnotation>(annotation), tapped)
        // createAnnotation sends its notification at once, without waiting for a reply.
        assertTrue(bridge.sent.any { it is AnnotationLayerOutgoingNotification.CreateViewAnnotations })
    }
}
