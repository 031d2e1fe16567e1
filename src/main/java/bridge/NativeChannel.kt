package bridge

import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.annotationlayer.AnnotationLayerIncomingNotification

/** The annotation layer channel: carries the layers' messages and hands each layer its events. */
class NativeChannel : BridgeComponent() {
    override val channelId = NativeBridgeChannelId.ANNOTATION_LAYER

    /** The channel the layers send on. */
    val sessionId: NativeBridgeChannelId
        get() = channelId

    /** The live layers by layer id; the reader view adds and removes them. */
    val annotationLayers = mutableMapOf<Int, AnnotationLayerSink>()

    /** Events for a layer that is gone are dropped. */
    fun handleNotification(notification: AnnotationLayerIncomingNotification) {
        val layer = annotationLayers[notification.layerId] ?: return
        when (notification) {
            is AnnotationLayerIncomingNotification.ViewAnnotationClickEvent ->
                layer.dispatchClick(notification.viewAnnotationId, notification.eventData)
            is AnnotationLayerIncomingNotification.ViewAnnotationContextMenuEvent ->
                layer.dispatchContextMenu(notification.viewAnnotationId, notification.eventData)
            is AnnotationLayerIncomingNotification.ViewAnnotationInView ->
                layer.updateIntersectsVisibleRange(notification.viewAnnotationId, notification.inView)
        }
    }

    override fun destroy2() {
        annotationLayers.clear()
    }
}
