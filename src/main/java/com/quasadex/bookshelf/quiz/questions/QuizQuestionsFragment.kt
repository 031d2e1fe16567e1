/*
 * Loads a quiz from the fragment arguments into the shared view model and shows its questions on a
 * Compose screen. The screen redraws from the view model's UI state, and each answer or close
 * click goes back to the view model as a call. The fragment learns where to go next from redirect
 * events on an observable. A back event hands off to the activity's back handling, and a summary
 * event pushes a summary fragment onto the child back stack. After each event is handled, the
 * fragment clears it in the view model.
 */
package com.quasadex.bookshelf.quiz.questions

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
import com.quasadex.bookshelf.quiz.summary.QuizSummaryFragment
import com.quasadex.bookshelf.ui.screens.QuizQuestionsScreen
import com.quasadex.shared.viewmodels.QuizQuestionsViewModel
import com.quasadex.shared.viewmodels.QuizQuestionsViewModel.AnswerData
import com.quasadex.shared.viewmodels.QuizQuestionsViewModel.QuizRedirectData
import com.quasadex.shared.viewmodels.QuizQuestionsViewModel.RedirectType
import app.quiz.QuizModel

class QuizQuestionsFragment : BaseFragment() {

    companion object {
        /**
         * The quiz is stored under the "quiz" key, which onCreateView reads back with
         * getParcelable.
         */
        fun newInstance(quiz: QuizModel) = QuizQuestionsFragment().apply {
            arguments = bundleOf(
                "quiz" to quiz
            )
        }
    }

    private val viewModel: QuizQuestionsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The typed getParcelable overload only exists from API 33 on
        val quiz = if (Build.VERSION.SDK_INT >= 33) {
            // The !! throws if the "quiz" argument is missing, for example when the fragment was
            // built without newInstance.
            requireArguments().getParcelable("quiz", QuizModel::class.java)!!
        } else {
            requireArguments().getParcelable<QuizModel>("quiz")!!
        }
        // This runs on every onCreateView, so the quiz is loaded into the view model again each
        // time the view is recreated.
        viewModel.loadQuiz(quiz)

        // The subscription is added to disposables so that it can be disposed together with the
        // fragment's other subscriptions.
        viewModel.redirectObservable
            .subscribe { event ->

                if (event.type != RedirectType.NONE) {

                    when (event.type as RedirectType) {
                        RedirectType.GO_BACK -> {
                            requireActivity().onBackPressed()
                        }

                        // This cast throws if a QUIZ_SUMMARY event carries data of any type other
                        // than QuizRedirectData.
                        RedirectType.QUIZ_SUMMARY -> {
                            (event.data as QuizRedirectData).let { redirect: QuizRedirectData ->
                                childFragmentBackStack.push(
                                    QuizSummaryFragment.newInstance(
                                        redirect.quiz,
                                        redirect.selectedAnswerIds
                                    )
                                )
                            }
                        }

                        else -> {}
                    }

                    // This runs for every event that is not NONE, including types that the when
                    // ignores.
                    viewModel.clearRedirect()

                }

            }
            .addTo(disposables)

        return super.onCreateView(inflater, container, savedInstanceState)

    }

    @Composable
    override fun getScreenContent() {

        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // collectAsState makes the screen recompose each time uiState emits a new value.
        val uiState by viewModel.uiState.collectAsState()
        // This value comes from a boolean resource, so resource qualifiers decide whether the
        // layout counts as a tablet.
        val isTablet = resources.getBoolean(R.bool.is_tablet)

        QuizQuestionsScreen(
            isLandscape = isLandscape,
            isTablet = isTablet,
            uiState = uiState,
            strings = viewModel.coordinator,
            onAnswerGiven = { answer: AnswerData ->
                viewModel.selectAnswer(answer)
            },
            onCloseClick = {
                viewModel.exitQuiz()
            }
        )

    }

}
