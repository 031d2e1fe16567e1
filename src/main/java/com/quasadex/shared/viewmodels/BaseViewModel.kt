/*
 * Base for screen view models: holds a UI state flow seeded from uiStateDefault and a redirect
 * stream seeded with a RedirectEvent of redirectDefault. Subclasses write mutableUiState and push
 * to redirectSubject, and views read uiState and redirectObservable.
 */
package com.quasadex.shared.viewmodels

import base.ViewModelBase
import com.quasadex.shared.viewmodels.RedirectEvent
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.observable.wrap
import com.quasadex.shared.services.RedirectEvents
import subject.SubjectFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseViewModel<P : Any, R>(
    uiStateDefault: P,
    private val redirectDefault: R
) : ViewModelBase() {

    protected val redirectSubject = SubjectFactory.create(RedirectEvent(redirectDefault))

    /**
     * Initializers run in declaration order, so this runs after redirectSubject is set but before
     * mutableUiState, disposables and redirectObservable are assigned.
     */
    init {
        initialize()
    }

    protected val mutableUiState = MutableStateFlow(uiStateDefault)

    val uiState: StateFlow<P> = mutableUiState.asStateFlow()

    protected val disposables: CompositeDisposable = CompositeDisposable()

    val redirectObservable = redirectSubject.wrap()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Pushes the default redirect again so that a redirect already handled is replaced by the
     * neutral value.
     */
    fun clearRedirect() {
        redirectSubject.onNext(RedirectEvent(redirectDefault))
    }

    protected open fun dismissSelf() {
        RedirectEvents.finish()
    }

    protected open fun dismissAfterRedirect() {
        RedirectEvents.start()
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    open fun onStart() {}
}
