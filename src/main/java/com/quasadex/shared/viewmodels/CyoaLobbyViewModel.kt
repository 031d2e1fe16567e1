/*
 * Runs the choose-your-own-adventure lobby screen. It loads three lists of up to five entries
 * each, turns them into titled sections of Cover items, and stores those sections in the UI state.
 * When an item is clicked, it either loads a story by id or selects a storyline, then emits a
 * CYOA_STORY redirect. Every asynchronous call works on the computation scheduler and delivers on
 * the main scheduler. Each one calls dismissAfterRedirect before subscribing and dismissSelf once
 * it finishes, and it reports failures through AuthEventBus.emitSecondError.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.scheduler.computationScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.singleOf
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.CyoaLobbyStrings
import com.quasadex.shared.cyoa.CyoaService
import com.quasadex.shared.cyoa.CyoaStorylineStore
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import app.common.Spacing
import app.selravo.storyline.CyoaStory
import app.selravo.storyline.CyoaStoryline
import com.quasadex.shared.viewmodels.RedirectEvent

class CyoaLobbyViewModel : BaseViewModel<CyoaLobbyViewModel.UiState, CyoaLobbyViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    /**
     * Built on first access. applyLobbySections reads its section title keys from here.
     */
    val data: CyoaLobbyStrings by lazy { createInitialData() }

    /**
     * The redirect fires only when loadBundle emits true. A false result just ends the loading
     * steps without navigating.
     */
    fun loadCyoaStory() {
        CyoaStorylineStore
            .loadBundle()
            .subscribeOn(computationScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { beginLoadingStories() }
            .doOnAfterSuccess { openStory ->
                if (openStory) {
                    redirectSubject.onNext(RedirectEvent(RedirectType.CYOA_STORY))
                }
            }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
            }.doOnAfterFinally {
                // doOnAfterFinally runs after success and after error alike, so dismissSelf
                // follows dismissAfterRedirect on both paths.
                finishLoadingStories()
            }.subscribe()
    }

    private fun beginLoadingStories() {
        dismissAfterRedirect()
    }

    private fun finishLoadingStories() {
        dismissSelf()
    }

    /**
     * Item ids are permanentId values set in applyLobbySections. STORY items take the asynchronous
     * fetch path, while STORYLINE items redirect synchronously right after selectStoryline.
     */
    fun onItemClicked(type: SectionType, item: Cover) {
        if (type == SectionType.STORY) {
            CyoaStorylineStore
                .fetchStorylineId(item.permanentId)
                .subscribeOn(computationScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe { beginLoadingStory() }
                .doOnAfterSuccess { openStory ->
                    if (openStory) {
                        redirectSubject.onNext(RedirectEvent(RedirectType.CYOA_STORY))
                    }
                }
                .doOnAfterError {
                    AuthEventBus.emitSecondError()
                }.doOnAfterFinally {
                    finishLoadingStory()
                }.subscribe()
        } else if (type == SectionType.STORYLINE) {
            // For storyline sections, permanentId holds the storyline's own id, not the id of its
            // nested story.
            CyoaStorylineStore.selectStoryline(item.permanentId)
            redirectSubject.onNext(RedirectEvent(RedirectType.CYOA_STORY))
        }
    }

    private fun beginLoadingStory() {
        dismissAfterRedirect()
    }

    private fun finishLoadingStory() {
        dismissSelf()
    }

    /**
     * The nested flatMaps run the three requests one after another, each waiting for the one
     * before. If any request fails, the whole Single errors, applyLobbySections is skipped and the
     * existing sections stay as they are.
     */
    fun loadLobby() {
        CyoaService
            .getLatestStories(5)
            .flatMap { latestStories ->
                CyoaService
                    .getMyStories(5)
                    .flatMap { myStories ->
                        CyoaService
                            .getStorylines(5)
                            .flatMap { storylineStories ->
                                singleOf(Triple(latestStories, myStories, storylineStories))
                            }
                    }
            }.subscribeOn(computationScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { beginLoadingLobby() }
            .doOnAfterSuccess { sources ->
                applyLobbySections(sources)
            }
            .doOnAfterError {
                AuthEventBus.emitSecondError()
            }.doOnAfterFinally {
                finishLoadingLobby()
            }.subscribe()
    }

    private fun createInitialData(): CyoaLobbyStrings {
        return CyoaLobbyStrings()
    }

    override fun onStart() {
        super.onStart()
        // Recorded on every start, after the base class has handled onStart.
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_CYOA_LOBBY)
    }

    private fun beginLoadingLobby() {
        dismissAfterRedirect()
    }

    private fun finishLoadingLobby() {
        dismissSelf()
    }

    /**
     * All three lists become BOOK_VARIANT covers with an empty epubUrl. The title comes from the
     * first variant, or is empty if there are no variants. A missing image URL becomes an empty
     * string.
     */
    private fun applyLobbySections(
        sources: Triple<List<CyoaStory>, List<CyoaStory>, List<CyoaStoryline>>,
    ) {
        val latestItems = sources.first.map { story ->
            Cover(
                type = CoverType.BOOK_VARIANT,
                permanentId = story.id,
                title = story.variants.firstOrNull()?.title ?: "",
                epubUrl = "",
                coverStack = CoverStack.fromCover(story.titleImageUrl ?: "", emptyMap()),
                features = emptyList(),
            )
        }

        val myItems = sources.second.map { story ->
            Cover(
                type = CoverType.BOOK_VARIANT,
                permanentId = story.id,
                title = story.variants.firstOrNull()?.title ?: "",
                epubUrl = "",
                coverStack = CoverStack.fromCover(story.titleImageUrl ?: "", emptyMap()),
                features = emptyList(),
            )
        }

        // A storyline takes its title and image from its nested story but keeps its own id.
        val storylineItems = sources.third.map { storyline ->
            Cover(
                type = CoverType.BOOK_VARIANT,
                permanentId = storyline.id,
                title = storyline.story.variants.firstOrNull()?.title ?: "",
                epubUrl = "",
                coverStack = CoverStack.fromCover(storyline.story.titleImageUrl ?: "", emptyMap()),
                features = emptyList(),
            )
        }

        // Sections are added in the order storylines, latest, mine, and empty lists are left out.
        // For example, if getMyStories returns no stories, only two sections are shown.
        val sections = buildList {
            if (storylineItems.isNotEmpty()) {
                add(Section(SectionType.STORYLINE, data.myStorylinesKey, storylineItems))
            }
            if (latestItems.isNotEmpty()) {
                add(Section(SectionType.STORY, data.latestStoriesKey, latestItems))
            }
            if (myItems.isNotEmpty()) {
                add(Section(SectionType.STORY, data.myStoriesKey, myItems))
            }
        }

        // copy replaces only the sections and keeps the current columnSizes.
        mutableUiState.value = mutableUiState.value.copy(sections = sections)
    }

    data class UiState(
        val columnSizes: Spacing = Spacing(3, 6, 4, 7),
        val sections: List<Section> = emptyList(),
    )

    /**
     * The type decides which branch of onItemClicked a tapped item follows. titleKey comes from
     * data.
     */
    data class Section(
        val type: SectionType,
        val titleKey: String,
        val items: List<Cover>,
    )

    enum class SectionType {
        STORY,
        STORYLINE,
    }

    /**
     * NONE is the initial redirect value passed to the base constructor. CYOA_STORY is the only
     * value this class emits.
     */
    enum class RedirectType {
        NONE,
        CYOA_STORY,
    }
}
