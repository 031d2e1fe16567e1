package com.quasadex.shared.services

import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.asObservable
import com.badoo.reaktive.subject.behavior.BehaviorSubject
import com.quasadex.shared.NetworkKeys
import com.quasadex.shared.StringResolver

/**
 * Simple event-bus for authentication-related user-facing content.
 *
 * - [emit] accepts a **network key** (raw key coming from responses).
 * - Keys are resolved to **string values** using [StringResolver].
 * - Listeners (e.g. ViewModels) can subscribe to [observeValues] to get those resolved values,
 *   and then display them in the UI.
 */
object AuthEventBus {

    private val rawKeys = BehaviorSubject("")
    private val messages = BehaviorSubject("")

    /**
     * Resets the bus state back to empty values. Useful after handling a failure so
     * the next emission is treated as a new value.
     */
    fun clearAll() {
        rawKeys.onNext("")
        messages.onNext("")
    }

    /**
     * Exposes a stream of resolved values for UI consumption.
     */
    fun observeValues(): Observable<String> = messages.asObservable()

    /**
     * Emits a new key (raw network key), resolves it into a string,
     * and pushes both the key and resolved value to subscribers.
     *
     * @param key One of the keys defined in [NetworkKeys] (or other string keys)
     */
    fun emit(key: String) {
        rawKeys.onNext(key)
        messages.onNext(StringResolver.resolve(key))
    }

    /**
     * Convenience helpers for the first and second error states.
     */
    fun emitFirstError() = emit(NetworkKeys().offlineKey)

    fun emitSecondError() = emit(NetworkKeys().serverGenericErrorKey)
}
