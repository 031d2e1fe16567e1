package com.telnetro.readingsystem.listener

/** Playback range events of a sync media player. */
interface OnSyncMediaRangeEventListener
