package com.telnetro.readingsystem.audio

import android.os.Parcel
import android.os.Parcelable

import com.telnetro.readingsystem.audio.commands.AudioCommandProperties
import com.telnetro.readingsystem.audio.commands.SeekCommand
import com.telnetro.readingsystem.audio.commands.SkipCommand

import kotlinx.parcelize.Parcelize

/**
 * Data class to configure how player control commands work.
 */
@Parcelize
public data class TelnetroMediaCommands(
    /**
     * Instructs the native OS if it should display the play button and if it should be enabled or not
     */
    val playCommandProperties: AudioCommandProperties,

    /**
     * Instructs the native OS if it should display the pause button and if it should be enabled or not
     */
    val pauseCommandProperties: AudioCommandProperties,

    /**
     * Instructs the native OS if it should display the rewind button and if it should be enabled or not
     */
    val rewindCommand: SeekCommand,

    /**
     * Instructs the native OS if it should display the fast-forward button and if it should be enabled or not
     */
    val fastForwardCommand: SeekCommand,

    /**
     * Instructs the native OS if it should display the skip backward button and if it should be enabled or not
     */
    val skipBackwardCommand: SkipCommand,

    /**
     * Instructs the native OS if it should display the skip forward button and if it should be enabled or not
     */
    val skipForwardCommand: SkipCommand,

    /**
     * Instructs the native OS if it should display the position slider and if it should be enabled or not
     */
    val seekBarEnabled: Boolean
) : Parcelable
