package com.telnetro.readingsystem.base

import android.webkit.WebChromeClient

/**
 * The chrome client of the reading system's web view. The engine's console output reaches the app
 * over the bridge, so this adds nothing of its own; apps may subclass it and set theirs with
 * [TelnetroReadingSystemView.setWebChromeClient].
 */
open class TelnetroWebChromeClient : WebChromeClient()
