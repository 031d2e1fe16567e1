/*
 * Eight callbacks for a publication media element: playback changes (ready, play, paused, waiting,
 * seeked, current time) and entering or leaving the visible pages. All share one event data type,
 * so the called method itself names the event.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData

interface OnMediaElementEventListener {

    fun onMediaElementCurrentTimeChanged(event: PublicationMediaElementEngineEventData)

    fun onMediaElementInsideVisiblePages(event: PublicationMediaElementEngineEventData)

    fun onMediaElementOutsideVisiblePages(event: PublicationMediaElementEngineEventData)

    fun onMediaElementPaused(event: PublicationMediaElementEngineEventData)

    fun onMediaElementPlay(event: PublicationMediaElementEngineEventData)

    fun onMediaElementReady(event: PublicationMediaElementEngineEventData)

    fun onMediaElementSeeked(event: PublicationMediaElementEngineEventData)

    fun onMediaElementWaiting(event: PublicationMediaElementEngineEventData)
}
