/*
 * Shows the result of a finished quiz as a Compose screen and turns the view model's redirect
 * events into navigation. onCreateView passes the quiz and chosen answer ids from the arguments
 * that newInstance packs to the view model, then subscribes to its redirects. Screen callbacks and
 * back presses only call view model methods; each non-NONE redirect pushes a child fragment, pops
 * the stack or repeats the back press, and is then cleared. The isExiting flag is the one state
 * shared by the back handler and the redirect handler.
 */
package com.quasadex.bookshelf.quiz.summary

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.badoo.reaktive.disposable.addTo
import com.badoo.reaktive.observable.subscribe
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.bookinfo.BookDetailsFragment
import com.quasadex.bookshelf.quiz.questions.QuizAllAnswersFragment
import com.quasadex.bookshelf.ui.screens.QuizSummaryScreen
import com.quasadex.shared.viewmodels.QuizSummaryViewModel
import app.book.BookDetailsRequiredParams
import app.quiz.QuizModel

class QuizSummaryFragment : BaseFragment() {

    /**
     * Set only when a GO_BACK redirect arrives, so the back press that handler fires passes
     * through instead of going to the view model again.
     */
    private var isExiting = false
    /**
     * Returning true keeps back presses inside the summary until the view model asks to leave; a
     * press asks it to go back, as the retake button does.
     */
    override fun onBackPressed(): Boolean {
        // Once the summary itself asked to go back, the press is no longer intercepted
        if (isExiting) return false
        viewModel.goBack()
        return true
    }
    private val viewModel: QuizSummaryViewModel by viewModels()

    @Composable
    override fun getScreenContent() {
        // This is read again on each recomposition, so a rotation switches the layout without the
        // fragment tracking orientation itself.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()

        // Each callback only forwards to a view model method. For example, the retake button goes
        // back and the read-more button clears the quiz flow, so navigation happens only through
        // redirects.
        QuizSummaryScreen(
            isLandscape = isLandscape,
            isLarge = resources.getBoolean(R.bool.is_large_device),
            uiState = uiState,
            strings = viewModel.strings,
            onSeeAnswersClick = ::onNextClicked,
            onRetakeQuizClick = ::onShowAnswersClicked,
            onReadMoreClick = ::onRetryClicked,
            onCoverClick = ::onBookClicked,
            onNextBookInSeries = ::onCloseClicked,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel.initialize(
            quiz = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Both branches throw on the null assertion if the argument is missing. API 33 and
                // later use the typed getter, and older versions use the deprecated untyped one.
                requireArguments().getParcelable("quiz", QuizModel::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getParcelable("quiz")!!
            },
            selectedAnswerIds = requireArguments().getStringArrayList("selected_answer_ids")!!,
        )
        // This subscribes before the base view is built, and the subscription goes into the
        // disposables the base class holds.
        viewModel.redirectObservable.subscribe { redirect ->
            @Suppress("UNCHECKED_CAST")
            if (redirect.type != QuizSummaryViewModel.RedirectType.NONE) {
                when (redirect.type as QuizSummaryViewModel.RedirectType) {
                    QuizSummaryViewModel.RedirectType.GO_BACK -> {
                        isExiting = true
                        // This calls onBackPressed again, which now returns false because
                        // isExiting is set.
                        requireActivity().onBackPressed()
                    }

                    QuizSummaryViewModel.RedirectType.ALL_ANSWERS -> {
                        val data = redirect.data as QuizSummaryViewModel.QuizRedirectData
                        // Pushed on the child stack, so the summary stays beneath the answers
                        // screen.
                        childFragmentBackStack.push(QuizAllAnswersFragment.newInstance(quiz = data.quiz, selectedAnswerIds = data.selectedAnswerIds))
                    }

                    // Pops the whole stack, leaving the whole quiz flow.
                    QuizSummaryViewModel.RedirectType.CLEAR_QUIZ_FLOW -> fragmentBackStack.pop(R.transition.fade_out)

                    QuizSummaryViewModel.RedirectType.BOOK_DETAILS -> {
                        val data = redirect.data as BookDetailsRequiredParams
                        // srcClass passes this summary's class name to the details screen.
                        childFragmentBackStack.push(
                            BookDetailsFragment.create(
                                params = data,
                                srcClass = QuizSummaryFragment::class.java.name,
                            )
                        )
                    }

                    else -> Unit
                }
                // Clearing after handling keeps the same redirect from being acted on twice. NONE
                // events skip both the switch and this call.
                viewModel.clearRedirect()
            }
        }.addTo(disposables)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun onNextClicked() = viewModel.openAllAnswers()
    private fun onShowAnswersClicked() = viewModel.goBack()
    private fun onRetryClicked() = viewModel.clearQuizFlow()
    private fun onBookClicked(bookPermanentId: String) = viewModel.openBookDetails(bookPermanentId)
    private fun onCloseClicked() = viewModel.openCurrentBookDetails()

    companion object {
        // Builds the arguments under the keys that onCreateView reads back. The println runs
        // first, and run then returns the new fragment.
        fun newInstance(quiz: QuizModel, selectedAnswerIds: List<String>) = println("quiz = [$quiz], selectedAnswerIds = [$selectedAnswerIds]").run {
            QuizSummaryFragment().apply {
                arguments = bundleOf(
                    "quiz" to quiz,
                    "selected_answer_ids" to selectedAnswerIds,
                )
            }
        }
    }
}
