/*
 * Receives the previous and new renderer; either may be null.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.Renderer

interface OnActiveRendererChangedListener {

    fun onActiveRendererChanged(oldRenderer: Renderer?, newRenderer: Renderer?)
}
