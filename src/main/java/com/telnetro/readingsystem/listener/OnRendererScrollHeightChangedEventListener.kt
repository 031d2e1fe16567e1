/*
 * Callback that reports a renderer scroll height, which may be null.
 */
package com.telnetro.readingsystem.listener

interface OnRendererScrollHeightChangedEventListener {

    fun onRendererScrollHeightChanged(scrollHeight: Double?)
}
