package com.quasadex.bookshelf.views

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.Chronometer

/**
 * Shows how long the current recording has run; isRunning tells whether a recording is timed now.
 */
class RecordingTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Chronometer(context, attrs) {

    private var running = false

    fun isRunning(): Boolean = running

    /**
     * Each start counts from zero again.
     */
    override fun start() {
        base = SystemClock.elapsedRealtime()
        super.start()
        running = true
    }

    override fun stop() {
        super.stop()
        running = false
    }
}
