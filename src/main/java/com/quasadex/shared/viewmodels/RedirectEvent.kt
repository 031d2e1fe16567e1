package com.quasadex.shared.viewmodels

/**
 * A navigation request from a view model to its screen: the redirect type and an optional payload.
 */
data class RedirectEvent<T>(val type: T, val data: Any? = null)
