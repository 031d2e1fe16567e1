/*
 * Selection listener for the reading engine that receives selection change events and does nothing
 * with them.
 */
package com.quasadex.bookshelf.bookcontents

import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.listener.OnSelectionChangedListener

class SelectionChangedListener: OnSelectionChangedListener {
    override fun onSelectionChanged(eventData: SelectionChangedEngineEventData) {
    }
}
