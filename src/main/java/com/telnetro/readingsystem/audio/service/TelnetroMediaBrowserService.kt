/*
 * Abstract internal base class over a_2, with the unsafe opt-in lint check suppressed.
 */
package com.telnetro.readingsystem.audio.service

import U0.a_2
import android.annotation.SuppressLint

@SuppressLint("UnsafeOptInUsageError")
internal abstract class TelnetroMediaBrowserService : a_2()
