/*
 * Holds the state of a search-filter screen. It builds grid sections of selectable filter items
 * and turns the user's picks into a search-results redirect. Init creates two fixed sections and
 * subscribes to five book-service streams. Each emission rebuilds one section field, then calls
 * observeUser, which fetches the user once and publishes every non-null section in a fixed order.
 * A separate login stream sets or clears the offline notification in the same UI state. The search
 * method maps selections, keyed by section id, into SearchFilters and emits them through
 * redirectSubject.
 */
package com.quasadex.shared.viewmodels

import com.badoo.reaktive.disposable.plusAssign
import analytics.AnalyticsHolder
import app.common.SessionAuth
import app.common.Spacing
import app.book.CategoryData
import model.NotificationItem
import com.quasadex.shared.viewmodels.RedirectEvent
import app.search2.SearchFilters
import com.badoo.reaktive.observable.observeOn
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.observable.subscribeOn
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.SearchStrings
import com.quasadex.shared.bookinventory.SharedBookService
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.search.ContentSearchType
import com.quasadex.shared.search.QuizSearchType
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.user.UserRole

@Suppress("detekt:TooManyFunctions")
class SearchViewModel : BaseViewModel<SearchViewModel.UiState, SearchViewModel.RedirectType>(
    UiState(),
    RedirectType.NONE
) {

    companion object {
        /**
         * Default cap on items shown while a section is collapsed. A section with more items than
         * its cap becomes expandable.
         */
        private const val GRID_COMPACT_SECTION_ITEMS_MAX = 6
    }

    /**
     * Each section field holds the latest built section, and null leaves it out of the published
     * list. applyUserSections reads these fields and never the copies in the UI state.
     */
    private var quizSection: GridSection? = null
    private var contentTypeSection: GridSection? = null

    private var levelSection: GridSection? = null
    private var lixSection: GridSection? = null
    private var ageGroupSection: GridSection? = null

    private var categorySection: GridSection? = null
    private var languageSection: GridSection? = null

    /**
     * Created on first access only, through createFilters.
     */
    val filters: SearchStrings by lazy { createFilters() }

    init {

        // This subscription and the data-source subscriptions below are added to disposables.
        disposables += SessionAuth.observeLoggedIn().subscribe { logged ->
            setOfflineMode(logged)
        }

        // The id "quizzes" and the item ids must match what search reads. "quiz_with" maps to
        // WITH_QUIZ and any other id maps to WITH_NO_QUIZ. Labels are empty because the text comes
        // from labelKey.
        quizSection = GridSection(
            id = "quizzes",
            sectionNameKey = "quizzes",
            layoutType = LayoutType.NORMAL,
            columnSizes = Spacing(1, 2, 2, 2),
            internalItems = listOf(
                GridItem(
                    id = "quiz_with",
                    label = "",
                    labelKey = "books_with_quiz"
                ),
                GridItem(
                    id = "quiz_without",
                    label = "",
                    labelKey = "books_with_no_quiz"
                )
            )
        )

        // Item ids are read by search: "content_books" maps to BOOKS and any other id maps to
        // SERIES.
        contentTypeSection = GridSection(
            id = "content_type",
            sectionNameKey = "content_filter_title",
            layoutType = LayoutType.NORMAL,
            columnSizes = Spacing(1, 2, 2, 2),
            internalItems = listOf(
                GridItem(
                    id = "content_books",
                    label = "",
                    labelKey = "books_only"
                ),
                GridItem(
                    id = "content_series",
                    label = "",
                    labelKey = "series_only"
                )
            )
        )

        // Work runs on the io scheduler, and results arrive on the main scheduler, so section
        // fields and UI state are written there. The streams may emit in any order, since every
        // rebuild republishes all sections.
        disposables += SharedBookService.instance.observeAvailableLanguages()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onNext = { buildLanguageSection(it) }
            )
        disposables += SharedBookService.instance.observeAvailableLevels()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onNext = { buildLevelSection(it) }
            )
        disposables += SharedBookService.instance.observeAllowedLixRange()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onNext = { buildLixSection(it) }
            )
        disposables += SharedBookService.instance.observeAvailableAgeGroups()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onNext = { buildAgeGroupSection(it) }
            )
        disposables += SharedBookService.instance.observeAllowedCategories()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                onNext = { buildCategorySection(it) }
            )
    }

    private fun buildLevelSection(levels: List<BookLevel>) {
        // An empty list drops the section from the screen instead of showing an empty grid.
        levelSection = if (levels.isEmpty()) {
            null
        } else {
            GridSection(
                id = "levels",
                sectionNameKey = "reading_stage",
                layoutType = LayoutType.NORMAL,
                columnSizes = Spacing(4, 4, 4, 6),
                internalItems = levels.map {
                    GridItem(
                        id = it.label,
                        label = it.label,
                        iconColor = it.backgroundColor
                    )
                },
                expandableThresholdCount = levels.size
            )
        }
        // Republishes every section so the new level section appears.
        observeUser()
    }

    private fun buildLixSection(lixes: List<String>) {
        lixSection = if (lixes.isEmpty()) {
            null
        } else {
            // Like levels, the cap equals the item count, so every lix range is always shown.
            GridSection(
                id = "lix",
                sectionNameKey = "lix_ranges",
                layoutType = LayoutType.NORMAL,
                columnSizes = Spacing(3, 3, 4, 6),
                internalItems = lixes.map {
                    GridItem(
                        id = it,
                        label = it
                    )
                },
                expandableThresholdCount = lixes.size
            )
        }
        observeUser()
    }

    private fun buildAgeGroupSection(ageGroupItems: List<String>) {
        ageGroupSection = if (ageGroupItems.isEmpty()) {
            null
        } else {
            // Uses the default cap of 6. With 9 age groups the section is expandable and shows the
            // first 6 while collapsed.
            GridSection(
                id = "age_groups",
                sectionNameKey = "age_range",
                layoutType = LayoutType.NORMAL,
                columnSizes = Spacing(4, 4, 4, 6),
                internalItems = ageGroupItems.map {
                    GridItem(
                        id = it,
                        label = it
                    )
                }
            )
        }
        observeUser()
    }

    private fun observeUser() {
        // Each call starts a new one-shot fetch of user info. The sections are published only when
        // that fetch emits.
        SharedUserManager.instance.getUserInfoOnce().subscribe { userInfo ->
            applyUserSections(userInfo)
        }
    }

    private fun applyUserSections(user: UserInfo) {
        // The lix section is shown only to teachers. Other roles never see it, even when lix data
        // exists.
        val isTeacher = user.activeUser.role == UserRole.TEACHER
        // The order is fixed: level, lix, age, quiz, content type, category, language.
        // listOfNotNull drops any section that is null.
        val newUIState = uiState.value.copy(
            sections = listOfNotNull(
                levelSection,
                if (isTeacher) lixSection else null,
                ageGroupSection,
                quizSection,
                contentTypeSection,
                categorySection,
                languageSection
            )
        )
        mutableUiState.value = newUIState
    }

    private fun createFilters(): SearchStrings {
        return SearchStrings()
    }

    private fun setOfflineMode(online: Boolean) {
        // Null means no offline notice is shown.
        val offlineSc = if (online) null else NotificationItem.offline()
        val newUIState = uiState.value.copy(offlineMode = offlineSc)
        mutableUiState.value = newUIState
    }

    class CategoryNameComparator : Comparator<CategoryData> {

        /**
         * Sorts categories by the natural ordering of their names.
         */
        override fun compare(a: CategoryData, b: CategoryData): Int = compareValues(a.name, b.name)

    }

    private fun buildCategorySection(allCategories: List<CategoryData>) {
        // Only categories whose searchVisible is exactly true are kept, so false and null are both
        // hidden. They are then sorted by name.
        val categories = allCategories.filter { it.searchVisible == true }.sortedWith(CategoryNameComparator())
        categorySection = if (categories.isEmpty()) {
            null
        } else {
            GridSection(
                id = "categories",
                sectionNameKey = "categories",
                layoutType = LayoutType.WITH_ICON,
                columnSizes = Spacing(1, 2, 2, 2),
                internalItems = categories.map {
                    val icon = it.icon
                    // A missing icon or URL becomes an empty string, so light and dark URLs are
                    // always non-null.
                    val imageUrlForLight = icon?.url?.light ?: ""
                    val imageUrlForDark = icon?.url?.dark ?: ""
                    // With a non-empty translationKey, the item shows translated text through
                    // labelKey and has an empty label. Otherwise the raw name is the label. The !!
                    // relies on this check.
                    if (!it.translationKey.isNullOrEmpty()) {
                        GridItem(
                            id = it.name,
                            label = "",
                            labelKey = it.translationKey!!,
                            iconImageUrlLight = imageUrlForLight,
                            iconImageUrlDark = imageUrlForDark
                        )
                    } else {
                        GridItem(
                            id = it.name,
                            label = it.name,
                            iconImageUrlLight = imageUrlForLight,
                            iconImageUrlDark = imageUrlForDark
                        )
                    }
                }
            )
        }
        observeUser()
    }

    private fun buildLanguageSection(codes: List<String>) {
        languageSection = if (codes.isEmpty()) {
            null
        } else {
            // Each language code doubles as the id and the label key. The LANGUAGE layout tells
            // the view to render these items differently.
            GridSection(
                id = "languages",
                sectionNameKey = "language",
                layoutType = LayoutType.LANGUAGE,
                columnSizes = Spacing(1, 2, 2, 2),
                internalItems = codes.map {
                    GridItem(
                        id = it,
                        label = "",
                        labelKey = it
                    )
                }
            )
        }
        observeUser()
    }

    /**
     * Flips isExpanded only on the section whose id matches, and an unknown id changes nothing.
     * The flip lives only in the UI state, so the next applyUserSections publishes the stored,
     * collapsed sections again.
     */
    fun toggleSectionExpanded(gridSectionId: String) {
        val newSections = uiState.value.sections.map { sect ->
            if (sect.id == gridSectionId) {
                sect.copy(isExpanded = !sect.isExpanded)
            } else {
                sect
            }
        }
        mutableUiState.value = mutableUiState.value.copy(sections = newSections)
    }

    fun openMyBooks() {
        AnalyticsHolder.instance.onMyBooksOpened()
        // A redirect with no data. It only asks the view to open the user's books.
        redirectSubject.onNext(RedirectEvent(type = RedirectType.MY_BOOKS))
    }

    /**
     * Keys are GridSection ids, and a missing key becomes an empty list. For example, {"quizzes":
     * ["quiz_without"], "levels": ["A"]} gives quizTypes [WITH_NO_QUIZ], levels ["A"] and empty
     * lists elsewhere.
     */
    fun search(searchQuery: String, selections: Map<String, List<String>>) {
        map(
            ageRanges = selections["age_groups"] ?: listOf(),
            levels = selections["levels"] ?: listOf(),
            lixRanges = selections["lix"] ?: listOf(),
            categories = selections["categories"] ?: listOf(),
            quizTypes = selections["quizzes"]?.map {
                if (it == "quiz_with") QuizSearchType.WITH_QUIZ else QuizSearchType.WITH_NO_QUIZ
            } ?: listOf(),
            contentTypes = selections["content_type"]?.map {
                if (it == "content_books") ContentSearchType.BOOKS else ContentSearchType.SERIES
            } ?: listOf(),
            languages = selections["languages"] ?: listOf(),
            searchQuery = searchQuery
        )
    }

    override fun onStart() {
        super.onStart()
        // Logs the navigation event after the base start logic has run.
        AnalyticsTracker.instance.track(SharedStatsEvent.NAVIGATION_SEARCH)
    }

    /**
     * isExpandable is computed once, from the item count and the cap, when the section is built.
     * copy keeps that value, so toggling isExpanded does not recompute it.
     */
    data class GridSection(
        val id: String,
        val sectionNameKey: String,
        val layoutType: LayoutType,
        val columnSizes: Spacing,
        private val internalItems: List<GridItem>,
        private val expandableThresholdCount: Int = GRID_COMPACT_SECTION_ITEMS_MAX,
        val isExpandable: Boolean = internalItems.size > expandableThresholdCount,
        val isExpanded: Boolean = false
    ) {
        val visibleItems: List<GridItem>
            get() {
                return if (isExpanded) {
                    internalItems
                } else {
                    // While collapsed, this shows the first min(size, cap) items. For example, 9
                    // items with a cap of 6 show items 0 to 5.
                    internalItems.subList(0, minOf(internalItems.size, expandableThresholdCount))
                }
            }

        /**
         * Returns how many of the given ids are not among the visible items; 0 when expanded
         */
        fun countNewItems(ids: List<String>?): Int {
            if (ids == null) return 0
            if (isExpanded) return 0

            val visibleIds = visibleItems.map { it.id }
            // Duplicates count separately. For example, ids [a, b, x] against visible [a, b, c]
            // give 3 - 2 = 1.
            val visibleCount = ids.count { visibleIds.contains(it) }
            return ids.size - visibleCount
        }
    }

    data class GridItem(
        val id: String,
        val label: String,
        val labelKey: String = "",
        val iconImageUrlLight: String = "",
        val iconImageUrlDark: String = "",
        val iconColor: String = ""
    )

    /**
     * Holds the sections and the offline notice. A null offline notice means online.
     */
    data class UiState(
        val sections: List<GridSection> = listOf(),
        val offlineMode: NotificationItem? = null
    )

    /**
     * NONE is the initial redirect value given to the base class.
     */
    enum class RedirectType {
        NONE,
        SEARCH_RESULTS,
        MY_BOOKS
    }

    /**
     * The WITH_ICON layout is used only by categories and LANGUAGE only by languages. Every other
     * section uses NORMAL.
     */
    enum class LayoutType {
        NORMAL,
        WITH_ICON,
        LANGUAGE
    }

    private fun map(
        searchQuery: String,
        ageRanges: List<String>,
        levels: List<String>,
        lixRanges: List<String>,
        categories: List<String>,
        quizTypes: List<QuizSearchType>,
        contentTypes: List<ContentSearchType>,
        languages: List<String>
    ) {
        // Wraps the filters in a SEARCH_RESULTS redirect. Here ageRanges become ageGroups and
        // levels become readingLevels.
        redirectSubject.onNext(
            RedirectEvent(
                type = RedirectType.SEARCH_RESULTS,
                data = SearchFilters(
                    query = searchQuery,
                    ageGroups = ageRanges,
                    readingLevels = levels,
                    lixRanges = lixRanges,
                    categories = categories,
                    quizzes = quizTypes,
                    contentType = contentTypes,
                    languages = languages
                )
            )
        )
    }
}
