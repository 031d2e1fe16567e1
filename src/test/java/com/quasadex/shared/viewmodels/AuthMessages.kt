package com.quasadex.shared.viewmodels

import com.badoo.reaktive.observable.subscribe
import com.quasadex.shared.StringResolver
import com.quasadex.shared.services.AuthEventBus
import java.util.concurrent.CopyOnWriteArrayList
import testsupport.await

/** The message keys the screens' shared message bus shows while [action] runs, once the first has come; the app's string lookup is put back after. */
internal fun authMessagesDuring(action: () -> Unit): List<String> {
    val lookup = StringResolver.lookup
    StringResolver.setResolver { it }
    val messages = CopyOnWriteArrayList<String>()
    val subscription = AuthEventBus.observeValues().subscribe { messages.add(it) }
    messages.clear() // the bus repeats its last message to a new subscriber
    try {
        action()
        await("a message") { messages.isNotEmpty() }
    } finally {
        subscription.dispose()
        StringResolver.lookup = lookup
    }
    return messages
}
