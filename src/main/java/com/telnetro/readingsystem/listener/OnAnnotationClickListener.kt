/*
 * Receives the clicked annotation together with the mouse event data of the click that hit it.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderViewAnnotation

interface OnAnnotationClickListener {

    fun onAnnotationClick(annotation: ReaderViewAnnotation, eventData: MouseEngineEventData)
}
