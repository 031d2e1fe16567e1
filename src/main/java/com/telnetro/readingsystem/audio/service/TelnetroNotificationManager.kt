/*
 * Holds an o_2 in a lateinit field and hands each notify call, with its id and notification, to
 * that object's d method.
 */
package com.telnetro.readingsystem.audio.service

import android.annotation.SuppressLint
import android.app.Notification
import androidx.annotation.Keep
import r0.o_2

@SuppressLint("MissingPermission")
internal class TelnetroNotificationManager {
    /**
     * Must be assigned before notify is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationManager: o_2

    @Keep
    fun notify(notificationId: Int, notification: Notification) {
        notificationManager.d(notificationId, notification)
    }
}
