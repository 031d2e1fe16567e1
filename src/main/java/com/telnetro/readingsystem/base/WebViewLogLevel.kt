package com.telnetro.readingsystem.base

/** How much of the web client's console reaches logcat; a level lets through itself and above. */
enum class WebViewLogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE
}
