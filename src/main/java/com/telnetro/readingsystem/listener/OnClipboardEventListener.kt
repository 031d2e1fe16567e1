/*
 * Callback that receives the reader view event data for a copy action.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.ReaderViewEngineEventData

interface OnClipboardEventListener {

    fun onCopy(event: ReaderViewEngineEventData)
}
