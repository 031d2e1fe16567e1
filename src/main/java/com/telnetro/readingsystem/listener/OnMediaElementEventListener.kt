package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData

interface OnMediaElementEventListener {

    fun onMediaElementCurrentTimeChanged(event: PublicationMediaElementEngineEventData)
}
