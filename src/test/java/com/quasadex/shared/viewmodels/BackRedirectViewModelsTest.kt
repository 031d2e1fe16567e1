package com.quasadex.shared.viewmodels

import com.badoo.reaktive.observable.ObservableWrapper
import org.junit.Assert.assertEquals
import org.junit.Test

/** Screens whose one job is asking to go back: the redirect they send, after the default. */
class BackRedirectViewModelsTest {
    private fun <T> redirects(observable: ObservableWrapper<RedirectEvent<T>>): MutableList<T> {
        val types = mutableListOf<T>()
        observable.subscribe(onNext = { types += it.type })
        return types
    }

    @Test
    fun zalvarixNotWhitelistedNavigatesBack() {
        val viewModel = ZalvarixNotWhitelistedViewModel()
        val types = redirects(viewModel.redirectObservable)
        viewModel.navigateBack()
        assertEquals(listOf(ZalvarixNotWhitelistedViewModel.RedirectType.NONE, ZalvarixNotWhitelistedViewModel.RedirectType.GO_BACK), types)
    }

    @Test
    fun parentRequiredGoesBack() {
        val viewModel = ParentRequiredViewModel()
        val types = redirects(viewModel.redirectObservable)
        viewModel.goBack()
        viewModel.clearRedirect()
        assertEquals(listOf(ParentRequiredViewModel.RedirectType.NONE, ParentRequiredViewModel.RedirectType.GO_BACK, ParentRequiredViewModel.RedirectType.NONE), types)
    }
}
