/*
 * Checks that AuthEventBus error emissions reach subscribers as text resolved through
 * StringResolver.
 */
package com.quasadex.shared.services

import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.StringResolver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class AuthEventBusTest {
    @After
    fun tearDown() {
        // Both singletons are reset so other tests do not inherit the resolver or the bus's last
        // value.
        StringResolver.lookup = null
        AuthEventBus.clearAll()
    }

    @Test
    fun errorKeysReachListenersAsResolvedText() {
        StringResolver.setResolver { key -> mapOf("server_error" to "Something went wrong")[key] }
        val messages = mutableListOf<String>()
        AuthEventBus.observeValues().subscribe { messages += it }
        AuthEventBus.emitSecondError()
        AuthEventBus.clearAll()
        // The first empty string is what the bus hands a new subscriber, and the last one comes
        // from clearAll.
        assertEquals(listOf("", "Something went wrong", ""), messages)
    }
}
