/*
 * Receives an annotation whose intersection with the visible range changed; no flag says which
 * way.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.ReaderViewAnnotation

interface OnAnnotationIntersectsVisibleRangeChangedListener {

    fun onAnnotationIntersectsVisibleRangeChanged(annotation: ReaderViewAnnotation)
}
