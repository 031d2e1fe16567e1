/*
 * Callback that receives the new reading position as simple locator data.
 */
package com.telnetro.readingsystem.listener

import locator.SimpleLocatorData

interface OnReadingPositionChangedListener {

    fun onReadingPositionChanged(readingPosition: SimpleLocatorData)
}
