/*
 * Rejects an AudioTimeline implementation that this library did not create.
 */
package com.telnetro.readingsystem.exception

internal class AudioTimelineIncorrectType : TelnetroException("The provided AudioTimeline implementation was not created by the Telnetro library")
