/*
 * Holds a font size span from min to max, walked in increments of step (1.sp by default).
 * Arguments are checked on construction, and equality and hashing are based on the three values.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class FontSizeRange(val min: TextUnit, val max: TextUnit, val step: TextUnit = DefaultStep) {
    init {
        // TextUnit comparison requires min and max to share a unit type, so mixing sp and em fails
        // here.
        require(min < max) { "min should be less than max, $this" }
        // Only the numeric value is checked, so a step in a different unit from min and max still
        // passes.
        require(step.value > 0f) { "step should be greater than 0, $this" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontSizeRange) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (step != other.step) return false
        return true
    }

    /**
     * Combines the same three fields that equals compares, using the multiplier 31, so equal
     * ranges give equal hashes.
     */
    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        result = 31 * result + step.hashCode()
        return result
    }

    override fun toString(): String {
        return "FontSizeRange(min=$min, max=$max, step=$step)"
    }

    companion object {
        private val DefaultStep = 1.sp
    }
}
