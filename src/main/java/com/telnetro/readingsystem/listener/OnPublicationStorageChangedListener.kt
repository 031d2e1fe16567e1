/*
 * Callback invoked with event data whenever a change in publication storage is reported.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.PublicationStorageChangedEngineEventData

interface OnPublicationStorageChangedListener {

    fun onPublicationStorageChanged(eventData: PublicationStorageChangedEngineEventData)
}
