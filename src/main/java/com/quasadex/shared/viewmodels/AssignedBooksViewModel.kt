/*
 * Loads the assigned books list and exposes it as screen state, along with a redirect to a book's
 * details. The book stream is subscribed at construction, does its work on the IO scheduler and
 * delivers on the main scheduler, so state is written on the main thread. Each emitted list
 * replaces the items and makes the screen visible. An error also makes the screen visible but
 * leaves the previous items in place.
 */
package com.quasadex.shared.viewmodels

import app.book.BookDetailsRequiredParams
import app.book2.AssignedBook
import app.common.LayoutVariant
import app.common.Spacing
import com.badoo.reaktive.observable.doOnAfterError
import com.badoo.reaktive.observable.doOnAfterTerminate
import com.badoo.reaktive.observable.doOnBeforeSubscribe
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.quasadex.shared.AssignedBooksStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.Visibility
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.RedirectEvent

class AssignedBooksViewModel : BaseViewModel<AssignedBooksViewModel.UiState, AssignedBooksViewModel.RedirectType>(UiState(), RedirectType.NONE) {
	val books by lazy { createBooks() }

	init {
		// On error, both the subscriber and the terminate hook call dismissSelf, so it can run
		// twice. Every emitted book has its cover's download progress switched off and hidden
		// before it is stored, whatever the incoming cover says.
		SharedBookService.bookListObservable
			.subscribeOn(ioScheduler)
			.observeOn(mainScheduler)
			.doOnBeforeSubscribe {
				dismissAfterRedirect()
			}
			.doOnAfterError {
				// Reports the failure to the auth event bus after the error has passed downstream.
				AuthEventBus.emitSecondError()
			}
			.doOnAfterTerminate {
				// Runs on completion and on error.
				dismissSelf()
			}
			.subscribe(
				onError = {
					dismissSelf()

					mutableUiState.value = mutableUiState.value.copy(
						screenVisible = true,
					)
				},
				onNext = { assignedBooks ->
					dismissSelf()

					mutableUiState.value = mutableUiState.value.copy(
						screenVisible = true,
						items = assignedBooks.map { book ->
							book.copy(
								cover = book.cover.copy(
									showDownloadProgress = false,
									progressVisibility = Visibility.GONE
								)
							)
						}
					)
				}
			)
	}

	/**
	 * The four-entry column sizes and banner layouts are fixed defaults that no method here
	 * changes.
	 */
	data class UiState(
		val screenVisible: Boolean = false,
		val items: List<AssignedBook> = listOf(),
		val columnSizes: Spacing = Spacing(1, 2, 2, 3),
		val bannerLayoutType: LayoutVariant = LayoutVariant(
			LayoutType.VERTICAL,
			LayoutType.HORIZONTAL,
			LayoutType.HORIZONTAL,
			LayoutType.HORIZONTAL
		)
	)

	private fun createBooks(): AssignedBooksStrings {
		return AssignedBooksStrings()
	}

	fun openBookDetails(bookPermanentId: String) {
		// Emits a BOOK_DETAILS redirect carrying the permanent id; the UI state is not touched.
		redirectSubject.onNext(
			RedirectEvent(
				type = RedirectType.BOOK_DETAILS,
				data = BookDetailsRequiredParams(bookPermanentId, "")
			)
		)
	}

	enum class RedirectType {
		NONE,
		BOOK_DETAILS
	}
}
