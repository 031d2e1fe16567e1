/*
 * Drives a guided storyline screen as one flat list of rows: setup questions (start confirmation,
 * genre, image style) built from the shared CyoaStorylineStore, then finished story steps, then an
 * optional loader row. User picks come in through onChoiceSelected. It either writes to the store
 * and rebuilds, or starts a Reaktive request on ioScheduler whose callbacks run on mainScheduler.
 * A loaded storyline becomes step rows and opens a server-sent-event stream, and each "snapshot"
 * event replaces those rows. The loading flag is set by dismissAfterRedirect and cleared by
 * dismissSelf, and it decides whether refreshUi appends the loader.
 */
package com.quasadex.shared.viewmodels

import app.common.BillingStatus
import app.common.Spacing
import com.badoo.reaktive.disposable.CompositeDisposable
import com.badoo.reaktive.disposable.Disposable
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterSuccess
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.CyoaStorylineStrings
import com.quasadex.shared.cyoa.CyoaStorylineStore
import com.quasadex.shared.models.ai.AiGenre
import com.quasadex.shared.models.cyoa.CyoaChoice
import com.quasadex.shared.models.cyoa.CyoaStoryNodeStatus
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.services.SseClientFactory
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.stats.SharedStatsProperty
import com.quasadex.shared.utils.Console
import kotlinx.serialization.json.Json
import com.quasadex.shared.viewmodels.RedirectEvent
import sse.RawServerSentEvent
import app.selravo.storyline.CyoaStoryline
import unnamed.Listener
import unnamed.SseService

class CyoaStorylineViewModel :
    BaseViewModel<CyoaStorylineViewModel.UiState, CyoaStorylineViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    companion object {}

    /**
     * Base of every row. Its id is what onChoiceSelected and applySelection match on, so setup
     * groups use fixed ids and story steps use their node id.
     */
    abstract class ListItem(val id: String)

    open class TextChoiceItem(id: String, val text: String, val textKey: String) : ChoiceItem(id) {
    }

    open class ImageChoiceItem(id: String, val label: String, val imageUrl: String) : ChoiceItem(id) {
    }

    /**
     * Every loader shares the id "loader_id", and loaderItems adds at most one.
     */
    class LoaderItem() : ListItem("loader_id") {
    }

    /**
     * Story steps pass selectable as true, and multiSelect is true only for a step without an
     * image. Setup groups pass false for both, leave text empty and give their wording only
     * through textKey.
     */
    class ChoiceGroupItem(
        id: String,
        val text: String,
        val textKey: String,
        val selectable: Boolean = false,
        val imageUrl: String? = null,
        val multiSelect: Boolean = false,
        val choices: List<ChoiceItem>,
    ) : ListItem(id) {
    }

    /**
     * selected and enabled are vars, so applySelection can change them on the very objects already
     * held by the current state and by storylineItems.
     */
    abstract class ChoiceItem(
        id: String,
        var selected: Boolean = false,
        var enabled: Boolean = true
    ) : ListItem(id) {
    }

    /**
     * This view model only ever replaces items; the column sizes and width values keep their
     * defaults.
     */
    data class UiState(
        val items: List<ListItem> = emptyList(),
        val imageChoicesColumnSize: Spacing = Spacing(3, 4, 4, 6),
        val widthPercentage: BillingStatus = BillingStatus(1f, 0.8f, 1f, 0.75f),
    )

    enum class RedirectType {
        NONE,
        GO_BACK
    }

    /**
     * Read only by loaderItems. dismissAfterRedirect sets it to true and dismissSelf sets it to
     * false.
     */
    private var loading: Boolean = false
    /**
     * Handle returned by sseService.connect. It is closed before every new connection and in
     * onCleared.
     */
    private var streamSubscription: AutoCloseable? = null
    /**
     * Holds the storyline fetch and load subscriptions so onCleared can dispose them. The
     * node-progress request in onChoiceSelected is not added here.
     */
    private val loadDisposables = CompositeDisposable()
    val strings by lazy { CyoaStorylineStrings() }
    /**
     * Set once in init. When it is false, buildItems returns no setup rows at all.
     */
    private var showStartConfirm: Boolean = false
    private val sseService = SseService(SseClientFactory.createSseClient())
    /**
     * Last step rows produced by updateSteps, kept between rebuilds so that changes to the setup
     * rows do not drop the story.
     */
    private var storylineItems: List<ListItem> = listOf()

    init {
        // A storyline id already in the store means an existing storyline is being reopened, so
        // the setup questions are hidden and the storyline is fetched instead.
        showStartConfirm = CyoaStorylineStore.storylineId == null
        // Publishes the setup rows, or an empty list, before any request returns.
        refreshUi()
        CyoaStorylineStore.storylineId?.let {
            // doOnBeforeSubscribe fires at subscribe time, so the loader appears before the fetch
            // starts. Success and error callbacks run on mainScheduler, where the UI state is
            // changed.
            CyoaStorylineStore.fetchStorylineById(it)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnBeforeSubscribe(::onStartLoading)
                .doOnAfterSuccess(::onStorylineLoaded)
                .doOnAfterError(::onLoadError)
                .subscribe()
                .also { d -> loadDisposables.add(d) }
        }
    }

    /**
     * Turns loading on and rebuilds, so the loader row shows while the fetch runs.
     */
    private fun onStartLoading(it: Disposable) {
        dismissAfterRedirect()
        refreshUi()
    }

    /**
     * Shows the fetched steps first, then follows the stream for that storyline's steps_id so
     * later snapshots can replace them.
     */
    private fun onStorylineLoaded(storyline: CyoaStoryline) {
        updateSteps(storyline)
        subscribeToStream(storyline.steps_id)
    }

    /**
     * A failed fetch leaves the screen by emitting a GO_BACK redirect.
     */
    private fun onLoadError(it: Throwable) {
        AuthEventBus.emitSecondError()
        redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
    }

    private fun onLoadStarted(it: Disposable) {
        dismissAfterRedirect()
        refreshUi()
    }

    private fun onStorylineUpdated(storyline: CyoaStoryline) {
        updateSteps(storyline)
        subscribeToStream(storyline.steps_id)
    }

    /**
     * Clearing sessionId re-enables the image style choices on this rebuild, because their enabled
     * flag depends on sessionId being null. Loading is cleared as well.
     */
    private fun onRefreshFailed(it: Throwable) {
        AuthEventBus.emitSecondError()
        dismissSelf()
        CyoaStorylineStore.sessionId = null
        refreshUi()
    }

    private fun onRefreshStarted(it: Disposable) {
        dismissAfterRedirect()
        refreshUi()
    }

    /**
     * Reverting with preSelect false unselects every choice in that step group and enables them
     * all, so the user can pick again.
     */
    private fun onSelectionFailed(item: ListItem, choice: ChoiceItem, it: Throwable) {
        AuthEventBus.emitSecondError()
        dismissSelf()
        applySelection(preSelect = false, item = item, choice = choice)
        dismissSelf()
        refreshUi()
    }

    /**
     * Setup rows are gated one after another: the confirm group whenever showStartConfirm is true,
     * the genre group only after isReady, and the style group only once a genre is set. For
     * example, with isReady true and genre null there are two groups: the positive answer is
     * selected, both answers are disabled, and every genre is enabled.
     */
    private fun buildItems(): List<ListItem> {
        val list = mutableListOf<ListItem>()
        if (showStartConfirm) {
            list.add(
                ChoiceGroupItem(
                    "confirm_start_id",
                    "",
                    strings.createStoryConfirmationKey,
                    false,
                    null,
                    false,
                    listOf(
                        TextChoiceItem(
                            "confirm_start_positive_id",
                            "",
                            strings.createStoryConfirmationPositiveKey
                        ).apply {
                            // Once the start is confirmed, the positive answer shows as selected
                            // and both answers lock.
                            this.selected = CyoaStorylineStore.isReady
                            this.enabled = !CyoaStorylineStore.isReady
                        },
                        TextChoiceItem(
                            "confirm_start_negative_id",
                            "",
                            strings.createStoryConfirmationNegativeKey
                        ).apply {
                            this.selected = false
                            this.enabled = !CyoaStorylineStore.isReady
                        }
                    )
                )
            )
            if (CyoaStorylineStore.isReady) {
                // Each genre choice uses its enum name as its id, which onChoiceSelected turns
                // back into a genre with AiGenre.valueOf. UNKNOWN is filtered out, so its empty
                // key never reaches a row.
                list.add(ChoiceGroupItem(
                    "select_genre_id",
                    "",
                    strings.genreSelectionKey,
                    false,
                    null,
                    false,
                    AiGenre.entries.filterNot { it == AiGenre.UNKNOWN }
                        .map { genre ->
                            TextChoiceItem(
                                genre.name,
                                "",
                                when (genre) {
                                    AiGenre.FICTION_ADVENTURE -> strings.fictionAdventureKey
                                    AiGenre.FICTION_SCIENCE_FICTION -> strings.fictionScienceFictionKey
                                    AiGenre.FICTION_CLASSIC_TALES -> strings.fictionClassicTalesKey
                                    AiGenre.FICTION_FANTASY -> strings.fictionFantasyKey
                                    AiGenre.FICTION_HISTORICAL_FICTION -> strings.fictionHistoricalFictionKey
                                    AiGenre.FICTION_HUMOUR -> strings.fictionHumourKey
                                    AiGenre.FICTION_MYSTERY -> strings.fictionMysteryKey
                                    AiGenre.FICTION_REALISTIC_FICTION-> strings.fictionRealisticFictionKey
                                    AiGenre.UNKNOWN -> ""
                                }
                            ).apply {
                                // The first genre pick locks the group: once genre is non-null,
                                // every genre choice is disabled and only the matching one is
                                // selected.
                                this.selected = CyoaStorylineStore.genre == genre
                                this.enabled = CyoaStorylineStore.genre == null
                            }
                        }
                ))
            }
            // Style choices come from the store bundle. A null bundle, or one with no CyoaChoice
            // entries, gives a group with no choices.
            if (CyoaStorylineStore.genre != null) {
                list.add(
                    ChoiceGroupItem(
                        "select_image_style_id",
                        "",
                        strings.imageStyleSelectionKey,
                        false,
                        null,
                        false,
                        CyoaStorylineStore.bundle?.imageStyles?.filterIsInstance<CyoaChoice>()?.map { style ->
                            ImageChoiceItem(style.textKey, style.text, style.imageUrl)
                                .apply {
                                    // A style's textKey serves as the choice id, and
                                    // onChoiceSelected stores it as sessionId. That is why
                                    // selection compares sessionId against textKey.
                                    this.selected =
                                        CyoaStorylineStore.sessionId == style.textKey
                                    this.enabled =
                                        CyoaStorylineStore.sessionId == null
                                }
                        }?.toMutableList() ?: emptyList())
                )
            }
        }
        return list
    }

    /**
     * Returns one loader row while loading is true, otherwise an empty list.
     */
    private fun loaderItems() =
        if (loading) listOf(LoaderItem()) else listOf()

    private fun subscribeToStream(stepsId: String) {
        // The previous handle and the service are closed before connecting, so only one stream is
        // followed even though every fetch success calls this again.
        this.streamSubscription?.close()
        this.sseService.close()
        // Only "snapshot" events are acted on. Completion and errors leave the current rows as
        // they are.
        this.streamSubscription = this.sseService.connect(object : Listener {

            override fun onEvent(event: RawServerSentEvent) {
                when (event.event) {
                    "snapshot" -> onSnapshotReceived(event.data)
                    else -> {
                        // ignore other events
                    }
                }
            }

            override fun onComplete() {
                // no-op
            }

            override fun onError(error: Throwable) {
            }
        })
        // The listener is registered by connect before open starts the stream, so no early event
        // is missed.
        this.sseService.open(
            url = "https://teacher-api.example/guided-creations/$stepsId/stream",
            // The stream's client adds the user's token itself (SseClientFactory); a second
            // authorization header here would be folded into the first and refused.
            headers = emptyMap()
        )
    }

    /**
     * Only COMPLETE nodes become rows. A PENDING node is dropped but turns loading on, and nodes
     * with any other status are dropped silently. For example, steps [COMPLETE, COMPLETE, PENDING]
     * give two step groups followed by a loader.
     */
    private fun updateSteps(storyline: CyoaStoryline) {
        println("BUBU :: step :: Updated steps --- ")
        // A step that is still generating keeps the loader visible
        var hasPendingStep = false
        storylineItems = storyline.steps.mapNotNull { step ->
            println("BUBU :: step :: choiceIndex=${step.choiceIndex} | nodeStatus=${step.node.status} | imageUrl=${step.node.imageUrl}")
            if (step.node.status == CyoaStoryNodeStatus.PENDING) {
                dismissAfterRedirect()
                hasPendingStep = true
                null
            } else if (step.node.status == CyoaStoryNodeStatus.COMPLETE) {
                // The node id becomes the row id, and onChoiceSelected later sends it as stepId.
                ChoiceGroupItem(
                    step.node.nodeId,
                    step.node.text ?: "",
                    "",
                    true,
                    step.node.imageUrl,
                    step.node.imageUrl == null,
                    step.node.choices.mapIndexed { index, option ->
                        TextChoiceItem(index.toString(), option.text, "").apply {
                            // Choice ids are their list indexes as strings. For example,
                            // choiceIndex 1 selects the second choice and disables all of them,
                            // while a null choiceIndex leaves every choice open.
                            this.selected = step.choiceIndex == index
                            this.enabled = step.choiceIndex == null
                        }
                    }
                )
            } else {
                null
            }
        }
        // Loading is cleared only when no step is still pending, so the loader stays visible while
        // any node is generating.
        if (!hasPendingStep) {
            dismissSelf()
        }
        refreshUi()
    }

    /**
     * Null data is ignored. ignoreUnknownKeys lets extra fields pass through, and a decode failure
     * is only logged, which leaves the current rows unchanged.
     */
    private fun onSnapshotReceived(s: String?) {
        if (s != null) {
            try {
                val json = Json { ignoreUnknownKeys = true }
                updateSteps(json.decodeFromString(CyoaStoryline.serializer(), s))
            } catch (e: Exception) {
                Console.sse.log("OUPS :: event failed to deserialize " + e.message)
            }
        }
    }

    private fun refreshUi() {
        // Row order is always setup rows, then story steps, then the loader last.
        val list = listOf<ListItem>() + buildItems() + storylineItems + loaderItems()
        mutableUiState.value = mutableUiState.value.copy(items = list.toList())
        println("BUBU :: storyline :: ${list.size}")
    }

    /**
     * Works on the items currently published, not on buildItems. With preSelect true, the chosen
     * choice is selected and every choice in that group is disabled. The matching group is then
     * wrapped in a new ChoiceGroupItem so the list holds a different object for that row.
     */
    private fun applySelection(preSelect: Boolean, item: ListItem, choice: ChoiceItem) {
        val value = mutableUiState.value
        val list = value.items.map { listItem ->
            var updated = listItem
            if (listItem is ChoiceGroupItem && listItem.id == item.id) {
                println("DBG :: BUBU  :: found the item !!!!")
                for (c in listItem.choices) {
                    println("DBG :: BUBU  :: choice !!!! isSelected=$preSelect")
                    println("DBG :: BUBU  :: choice !!!! choice.id=${choice.id}")
                    println("DBG :: BUBU  :: choice !!!! c.id=${c.id}")
                    println("DBG :: BUBU  :: choice !!!! choice.id == c.id && isSelected=${choice.id == c.id && preSelect}")
                    println("DBG :: BUBU  :: choice !!!! isSelectable=${!preSelect}")
                    c.selected = choice.id == c.id && preSelect
                    c.enabled = !preSelect
                }
                println("DBG :: BUBU  :: mortii :: ${listItem.choices[0].selected}")
                println("DBG :: BUBU  :: mortii :: ${listItem.choices.getOrNull(1)?.selected}")
                updated = ChoiceGroupItem(
                    listItem.id,
                    listItem.text,
                    listItem.textKey,
                    listItem.selectable,
                    listItem.imageUrl,
                    listItem.multiSelect,
                    listItem.choices
                )
            }
            updated
        }
        mutableUiState.value = value.copy(items = list)
    }

    /**
     * Routes on the group id. The three fixed ids are setup questions, and any other id is treated
     * as a story step node.
     */
    fun onChoiceSelected(item: ListItem, choice: ChoiceItem) {
        when (item.id) {
            "confirm_start_id" -> {
                if (choice.id == "confirm_start_positive_id") {
                    CyoaStorylineStore.isReady = true
                    refreshUi()
                } else {
                    // Declining stores nothing and emits a GO_BACK redirect.
                    redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
                }
            }
            "select_image_style_id" -> {
                // Setting sessionId before the rebuild at the end of this branch shows the picked
                // style as selected and locks all styles.
                CyoaStorylineStore.sessionId = choice.id
                CyoaStorylineStore.loadStoryline()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .doOnBeforeSubscribe(::onLoadStarted)
                    .doOnAfterSuccess(::onStorylineUpdated)
                    .doOnAfterError(::onRefreshFailed)
                    .subscribe()
                    .also { d -> loadDisposables.add(d) }
                refreshUi()
            }
            "select_genre_id" -> {
                // The choice id is the genre's enum name, as set in buildItems. Picking a genre
                // reveals the style group on the next rebuild.
                CyoaStorylineStore.genre = AiGenre.valueOf(choice.id)
                refreshUi()
            }
            else -> {
                applySelection(preSelect = true, item = item, choice = choice)
                // A step choice id is its index string, so toInt recovers the index. item.id is
                // the step's node id.
                val choiceId = choice.id.toInt()
                CyoaStorylineStore.loadNodeProgress(
                    stepId = item.id,
                    choiceId = choiceId
                )
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .doOnBeforeSubscribe(::onRefreshStarted)
                    .doOnAfterError { onSelectionFailed(item, choice, it) }
                    .subscribe()
                // The flags set by applySelection survive this rebuild, because they were changed
                // on the same choice objects that storylineItems holds.
                refreshUi()
            }
        }
    }

    /**
     * Stops the tracked store requests and closes both the stream handle and the service.
     */
    override fun onCleared() {
        super.onCleared()
        loadDisposables.dispose()
        streamSubscription?.close()
        sseService.close()
    }

    override fun dismissSelf() {
        // Only clears loading. The loader row disappears on the next refreshUi.
        loading = false
    }

    override fun onStart() {
        super.onStart()
        // storylineId is null when a new storyline is being set up, so the property may be sent as
        // null.
        AnalyticsTracker.trackWithProperties(
            event = SharedStatsEvent.NAVIGATION_CYOA_LOBBY,
            properties = mapOf(
                SharedStatsProperty.STORYLINE_ID to CyoaStorylineStore.storylineId
            )
        )
    }

    override fun dismissAfterRedirect() {
        // Only sets loading. The loader row appears on the next refreshUi.
        loading = true
    }
}
