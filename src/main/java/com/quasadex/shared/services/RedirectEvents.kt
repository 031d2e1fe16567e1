package com.quasadex.shared.services

import subject.SubjectFactory

/**
 * Tells whether a redirect (or the sign-in chain) is running, so screens can wait for it to end.
 */
object RedirectEvents {
    private val running = SubjectFactory.create(false)

    fun start() = running.onNext(true)

    fun finish() = running.onNext(false)
}
