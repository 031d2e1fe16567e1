/*
 * Four callbacks without data: rendering and rendered, for visible and for offscreen content.
 */
package com.telnetro.readingsystem.listener


interface OnRenderingStateChangedListener {

    fun onVisibleContentRendering()

    fun onVisibleContentRendered()

    fun onOffscreenContentRendering()

    fun onOffscreenContentRendered()
}
