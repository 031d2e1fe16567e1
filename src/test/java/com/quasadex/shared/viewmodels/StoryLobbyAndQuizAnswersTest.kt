package com.quasadex.shared.viewmodels

import com.badoo.reaktive.single.blockingGet
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.cyoa.CyoaStorylineStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ms
import testsupport.SignedInBackend
import testsupport.await
import testsupport.redirectsOf

/** A student's story lobby and a quiz's answer review, as their view models drive them against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoryLobbyAndQuizAnswersTest {
    @get:Rule
    val backend = SignedInBackend(token = "tok-student", computation = true)
    private val server = backend.server

    @After
    fun tearDown() = CyoaStorylineStore.reset()

    @Test
    fun theLobbyListsThePublishedStoryAndOpeningItStartsAPlaythrough() {
        val lobby = CyoaLobbyViewModel()
        val redirects = redirectsOf(lobby)
        lobby.loadLobby()
        await("the lobby", idleMainLooper = true) { lobby.uiState.value.sections.isNotEmpty() }
        val section = lobby.uiState.value.sections.single()
        assertEquals(CyoaLobbyViewModel.SectionType.STORY, section.type)
        assertEquals(listOf("The Lost Map"), section.items.map { it.title })

        lobby.onItemClicked(section.type, section.items.single())
        await("the story", idleMainLooper = true) { redirects.any { it.type == CyoaLobbyViewModel.RedirectType.CYOA_STORY } }
        val playthrough = server.backend.db.ms("playthroughs").single { it["user"] == "u-student" }
        assertEquals(playthrough["id"], CyoaStorylineStore.storylineId)
    }

    @Test
    fun theAnswerReviewPairsEachRightAnswerWithTheWrongOneChosen() {
        val quiz = SharedBookService().getQuizForBookId("b-fox-1").blockingGet().getOrNull()!!
        val answers = QuizAllAnswersViewModel()
        answers.showAllAnswers(quiz, listOf("q1a", "q2a"))
        assertEquals(listOf(
            QuizAllAnswersViewModel.ListItem("Where did the fox run?", "To the river", null),
            QuizAllAnswersViewModel.ListItem("Who did the fox meet?", "A frog", "A bear"),
        ), answers.uiState.value.items)

        val redirects = redirectsOf(answers)
        answers.showAllAnswers(quiz, listOf("q1a"))
        assertEquals(QuizAllAnswersViewModel.RedirectType.GO_BACK, redirects.last().type)
    }
}
