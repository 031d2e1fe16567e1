/*
 * Holds the current search text and lets observers follow its changes, starting from empty.
 */
package com.quasadex.shared.services

import com.badoo.reaktive.observable.Observable
import com.badoo.reaktive.observable.asObservable
import com.badoo.reaktive.subject.behavior.BehaviorSubject

object SearchTextStore {
    /**
     * BehaviorSubject replays the latest text, so a new observer gets it at once; clear and
     * setText simply emit a new value.
     */
    private val textSubject = BehaviorSubject("")

    fun clear() {
        textSubject.onNext("")
    }

    fun setText(text: String) {
        textSubject.onNext(text)
    }

    fun observeText(): Observable<String> {
        return textSubject.asObservable()
    }
}
