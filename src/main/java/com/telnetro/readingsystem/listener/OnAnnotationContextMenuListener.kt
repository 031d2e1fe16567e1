/*
 * Receives the annotation whose context menu was shown and the triggering mouse event data.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderViewAnnotation

interface OnAnnotationContextMenuListener {

    fun onContextMenuShown(annotation: ReaderViewAnnotation, eventData: MouseEngineEventData)
}
