/*
 * Base class for OAuth sign-in controllers. Subclasses supply prepareAuthUrl. startAuthProcess
 * passes its URL to client.onAuthUrl, or calls client.onError instead, and keeps the returned
 * Disposable so that cancelAuth can dispose it.
 */
package com.quasadex.bookshelf.user.oauth.common

import ed.t_2
import id.g_2
import io.reactivex.disposables.Disposable

abstract class OAuthController(
    internal val client: OAuthClient
) {
    private var disposable: Disposable? = null

    fun cancelAuth() {
        disposable?.dispose()
        disposable = null
    }

    fun startAuthProcess() {
        // Disposing the old request first means a repeated start leaves only the newest request
        // live.
        disposable?.dispose()
        disposable = prepareAuthUrl().r(
            g_2 { client.onAuthUrl(it) },
            g_2 { client.onError() }
        )
    }

    protected abstract fun prepareAuthUrl(): t_2<String>
}
