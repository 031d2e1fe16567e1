/*
 * Two tests run BillingService under Robolectric, where no billing store is available. The first
 * checks that the start-up token fetch emits an empty string instead of failing. The second checks
 * that a subscription query reports failure through its callback. Both advance the main looper by
 * five seconds so that work queued on the main thread runs before the checks.
 */
package com.quasadex.bookshelf.services

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingServiceTest {

    /** No store here: the start-up's billing country falls back to "" and start-up goes on. */
    @Test
    fun startUpBillingCountryIsEmptyWithoutAStore() {
        // test() subscribes a test observer that records every value and terminal event of the
        // fetch.
        val result = BillingService.fetchSubscriptionToken(ApplicationProvider.getApplicationContext()).test()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        // Also waits in real time, up to five seconds, in case the result arrives off the main
        // thread.
        result.awaitTerminalEvent(5, java.util.concurrent.TimeUnit.SECONDS)
        result.assertValue("")
    }

    /** A purchase query without a store fails through the callback, it does not answer paid. */
    @Test
    fun subscriptionQueryFailsWithoutAStore() {
        var failure: Throwable? = null
        // onSuccess throws, so any success answer fails the test with the purchases in its
        // message.
        BillingService(ApplicationProvider.getApplicationContext()).querySubscriptions(object : ResultCallback<List<com.android.billingclient.api.Purchase>> {
            override fun onSuccess(result: List<com.android.billingclient.api.Purchase>) = throw AssertionError("paid: $result")
            override fun onFailure(err: Throwable) { failure = err }
        })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        // If the callback never came, the assertion message reads "no answer".
        assertTrue(failure?.message ?: "no answer", failure != null)
        assertEquals(true, failure!!.message!!.startsWith("Unable to initialize billing client"))
    }
}
