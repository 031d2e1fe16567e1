package com.quasadex.shared.viewmodels

import com.badoo.reaktive.observable.ObservableWrapper
import org.junit.Assert.assertEquals
import org.junit.Test

/** A handled redirect is cleared: clearRedirect sends the default again, so the screen does not handle the last one twice. */
class BackRedirectViewModelsTest {
    private fun <T> redirects(observable: ObservableWrapper<RedirectEvent<T>>): MutableList<T> {
        val types = mutableListOf<T>()
        observable.subscribe(onNext = { types += it.type })
        return types
    }

    @Test
    fun clearingAHandledGoBackSendsTheDefaultAgain() {
        val viewModel = ParentRequiredViewModel()
        val types = redirects(viewModel.redirectObservable)
        viewModel.goBack()
        viewModel.clearRedirect()
        assertEquals(listOf(ParentRequiredViewModel.RedirectType.NONE, ParentRequiredViewModel.RedirectType.GO_BACK, ParentRequiredViewModel.RedirectType.NONE), types)
    }
}
