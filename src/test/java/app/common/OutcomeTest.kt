/*
 * Checks that an Outcome built by success reports success and returns its value, while one built
 * by failure does not.
 */
package app.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OutcomeTest {
    @Test
    fun successIsSuccessAndFailureIsNot() {
        val success = Outcome.success("value")
        assertTrue(success.isSuccess())
        assertEquals("value", success.getValue())
        assertFalse(Outcome.failure().isSuccess())
    }
}
