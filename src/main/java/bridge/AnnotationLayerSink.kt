package bridge

import com.telnetro.readingsystem.base.MouseEngineEventData

/** An annotation layer as the annotation layer channel hands it the web view's events. */
interface AnnotationLayerSink {
    fun dispatchClick(annotationId: Int, eventData: MouseEngineEventData)

    fun dispatchContextMenu(annotationId: Int, eventData: MouseEngineEventData)

    fun updateIntersectsVisibleRange(annotationId: Int, intersects: Boolean)
}
