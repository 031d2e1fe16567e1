package com.quasadex.shared.services

import com.badoo.reaktive.observable.ObservableWrapper
import com.badoo.reaktive.observable.distinctUntilChanged
import com.badoo.reaktive.observable.filter
import com.badoo.reaktive.observable.wrap
import subject.SubjectFactory

/**
 * Tells whether a redirect (or the sign-in chain) is running, so screens can wait for it to end.
 */
object RedirectEvents {
    private val running = SubjectFactory.create(false)

    fun start() = running.onNext(true)

    fun finish() = running.onNext(false)

    fun showLoading() = start()

    fun hideLoading() = finish()

    /**
     * True while a redirect runs: the loading overlay follows it.
     */
    fun observeLoading(): ObservableWrapper<Boolean> = running.distinctUntilChanged().wrap()

    /**
     * Emits each time a running redirect has ended.
     */
    fun observeResult(): ObservableWrapper<Boolean> =
        running.distinctUntilChanged().filter { !it }.wrap()
}
