/*
 * Drives an avatar editor: it loads categories, accessories, the avatar document and a token
 * balance, lets the user wear one accessory per category, previews the result as a URL, buys
 * locked items and saves the worn set. Loading, purchase and save are Reaktive Singles run on the
 * computation scheduler and observed on the main scheduler, each wrapped by start, error and
 * finish callbacks. The private lists categories, originalAccessories and selectedAccessories hold
 * the data, and UiState is rebuilt from them through a chain: updateCategories calls
 * selectCategory, which calls selectAccessory and updatePreview, and updatePreview ends in
 * updateSaveButton. Navigation goes out through redirectSubject, and a return from offline to
 * online restarts the load.
 */
package com.quasadex.shared.viewmodels

import app.common.Spacing
import app.common.BillingStatus
import com.badoo.reaktive.disposable.plusAssign
import avatar.AccessoryStatus
import avatar.AvatarAccessory
import avatar.AvatarCategory
import avatar.AvatarData
import avatar.AvatarDocument
import avatar.AvatarDocumentHelper
import avatar.AvatarLoadResult
import avatar.ZoomHelper
import com.badoo.reaktive.observable.subscribe
import com.badoo.reaktive.scheduler.computationScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.doOnAfterError
import com.badoo.reaktive.single.doOnAfterFinally
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.flatMap
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.AvatarEditingStrings
import com.quasadex.shared.services.AuthEventBus
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.utils.LayoutType
import app.common.LayoutVariant
import app.common.Optional
import app.common.SessionAuth
import app.common.UrlBuilder
import analytics.AnalyticsHolder
import model.NotificationItem
import com.quasadex.shared.viewmodels.RedirectEvent
import kotlin.math.abs

class AvatarEditingViewModel : BaseViewModel<AvatarEditingViewModel.UiState, AvatarEditingViewModel.RedirectType>(AvatarEditingViewModel.UiState(), AvatarEditingViewModel.RedirectType.NONE) {

    companion object {}

    /**
     * Immutable screen state; every change is a copy on mutableUiState, so any field not named in
     * a copy keeps its previous value.
     */
    data class UiState(
        val refreshingData: Boolean = false,
        val avatarPreviewUrl: String = "",
        val availableTokens: Int = 0,
        val categories: List<Category> = emptyList(),
        val accessories: List<GridItem> = emptyList(),
        val avatarSectionWidthPercentage: BillingStatus = BillingStatus(0.5f, 0.5f, 0.5f, 0.5f),
        val accessoriesSectionWidthPercentage: BillingStatus = BillingStatus(0.5f, 0.5f, 0.5f, 0.5f),
        val accessoriesColumnSizes: Spacing = Spacing(3, 3, 5, 4),
        val layoutType: LayoutVariant = LayoutVariant(
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL,
            LayoutType.VERTICAL,
            LayoutType.HORIZONTAL
        ),
        val selectedCategoryId: String = "",
        val selectedAccessoryId: String = "",
        val purchaseBar: PurchaseBar? = null,
        val saveBtnVisible: Boolean = false,
        val offlineMode: NotificationItem? = null,
        val zoom: Zoom = Zoom(),
        val zoomBtnVisible: Boolean = false,
    )

    /**
     * Defaults describe an unzoomed view, scale 1 at a centred pivot with iconZoomOut true, the
     * same pairing updateZoom produces because it sets iconZoomOut exactly when scale equals 1.
     */
    data class Zoom(
        val iconZoomOut: Boolean = true,
        val durationMillis: Long = 300,
        val scale: Float = 1f,
        val pivotXPercent: Float = 0.5f,
        val pivotYPercent: Float = 0.5f,
    )

    data class Category(
        val id: String,
        val label: String,
    )

    /**
     * One cell of the selected category's grid; lockVisible, price and canAfford are filled when
     * selectCategory builds the list, while purchaseState stays UNKNOWN until updateAccessoryItems
     * recomputes it.
     */
    data class GridItem(
        val id: String,
        val url: AvatarData,
        val altText: String,
        val lockVisible: Boolean,
        val price: Int,
        val canAfford: Boolean,
        val purchaseState: PurchaseState = PurchaseState.UNKNOWN,
    )

    /**
     * Present only while the highlighted accessory is locked; price is that accessory's price as
     * text.
     */
    data class PurchaseBar(
        val price: String,
        val canAfford: Boolean
    )

    enum class RedirectType {
        NONE,
        CONFIRM_LOSE_CHANGES_POPUP,
        TOO_EXPENSIVE,
        GO_BACK,
        MY_BOOKS,
    }

    enum class PurchaseState {
        UNKNOWN,
        FREE,
        PURCHASED,
        LOCKED,
    }

    /**
     * Payload of a TOO_EXPENSIVE redirect; amountMissing is the token shortfall, e.g. 40 available
     * for a price of 100 gives 60.
     */
    data class TooExpensiveRedirect(
        val accessoryPrice: Int,
        val accessoryUrl: AvatarData,
        val amountMissing: Int,
    )

    /**
     * Set by a successful load and cleared when a load starts; while null, updatePreview produces
     * an empty preview URL.
     */
    private var avatarDocument: AvatarDocument? = null

    /**
     * Passed to imageForSize when the preview is built; if setVersion was never called, 0 is used
     * instead.
     */
    private var version: Int? = null

    private val strings: AvatarEditingStrings by lazy {
        AvatarEditingStrings()
    }

    // data
    private var categories: List<AvatarCategory> = emptyList()
    /**
     * Equipped set as loaded, kept as the baseline that updateSaveButton compares against.
     */
    private var originalAccessories: List<AvatarAccessory> = emptyList()
    /**
     * Accessories currently worn. replaceCategoryAccessory drops any entry of the same category
     * before adding, so selection keeps one per resolvable category; selectAccessory adds only
     * unlocked items, and a locked one is added after a successful purchase.
     */
    private var selectedAccessories: List<AvatarAccessory> = emptyList()

    init {
        // Login state stands in for connectivity here; the subscription is kept in disposables
        // with the other streams.
        disposables += SessionAuth.observeLoggedIn()
            .subscribe { isLoggedIn ->
                handleNetworkChange(isLoggedIn)
            }
    }

    fun setVersion(version: Int) {
        this.version = version
    }

    /**
     * Null or unknown ids return without changes. A locked accessory is only highlighted: it gets
     * a purchase bar and appears in the preview through updatePreview, but selectedAccessories is
     * left as it was, so the saved set does not change.
     */
    fun selectAccessory(accessoryId: String?) {
        if (accessoryId == null) return
        val accessory = findAccessory(accessoryId) ?: return

        if (AccessoryStatus.isLocked(accessory).not()) {
            selectedAccessories = replaceCategoryAccessory(selectedAccessories, accessory)
        }

        mutableUiState.value = mutableUiState.value.copy(
            selectedAccessoryId = accessory.id,
            purchaseBar = if(AccessoryStatus.isLocked(accessory)) PurchaseBar(
                price = accessory.price.toString(),
                canAfford = canAfford(accessory.id)
            ) else null,
        )

        updatePreview()
    }

    /**
     * Returns a new list in which accessory replaces whatever the list held from its category. If
     * its category cannot be resolved the list is returned unchanged; distinctBy keeps the first
     * entry of any repeated id.
     */
    private fun replaceCategoryAccessory(
        list: List<AvatarAccessory>,
        accessory: AvatarAccessory
    ): List<AvatarAccessory> {
        val category = findCategoryForAccessory(accessory.id) ?: return list

        val updatedList = excludeCategory(list, category.id) + accessory
        return updatedList.distinctBy { it.id }
    }

    /**
     * Unlocked accessories always count as affordable; a locked one is affordable when the balance
     * covers its price, e.g. 120 tokens for a price of 100 gives true and 90 gives false. Unknown
     * ids are not affordable.
     */
    private fun canAfford(accessoryId: String): Boolean {
        val accessory = findAccessory(accessoryId) ?: return false
        return AccessoryStatus.isLocked(accessory).not() || mutableUiState.value.availableTokens >= accessory.price
    }

    /**
     * Drops every accessory of the given category. An entry whose own category cannot be resolved
     * falls back to categoryId in the comparison, so it is dropped too.
     */
    private fun excludeCategory(
        list: List<AvatarAccessory>,
        categoryId: String
    ): List<AvatarAccessory> {
        return list.filterNot {
            (findCategoryForAccessory(it.id)?.id ?: categoryId) == categoryId
        }
    }

    /**
     * Unsaved changes are read from saveBtnVisible, so the confirm popup appears exactly when
     * updateSaveButton last found a difference from the loaded set.
     */
    fun onBackPressed() {
        if (mutableUiState.value.saveBtnVisible) {
            redirectSubject.onNext(RedirectEvent(RedirectType.CONFIRM_LOSE_CHANGES_POPUP))
        } else {
            redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
        }
    }

    /**
     * Rebuilds the grid for the category and preselects the first of its accessories that is
     * currently worn. A null or unknown id gives an empty grid and empty selection ids.
     */
    fun selectCategory(categoryId: String?) {
        val category: AvatarCategory? = findCategory(categoryId)
        val preselectedAccessory: AvatarAccessory? = category?.accessories?.find { item ->
            selectedAccessories.any { it.id == item.id }
        }

        val updatedCategoryId: String = category?.id ?: ""
        val updatedAccessoryId: String = preselectedAccessory?.id ?: ""

        // canAfford is computed here and again in updateAccessoryItems; purchaseState is filled
        // only by the latter.
        val updatedAccessories: List<GridItem> = category?.accessories?.map {
            GridItem(
                id = it.id,
                url = it.image,
                altText = it.altText,
                lockVisible = AccessoryStatus.isLocked(it),
                price = it.price,
                canAfford = canAfford(it.id),
            )
        } ?: emptyList()

        mutableUiState.value = mutableUiState.value.copy(
            accessories = updatedAccessories,
            selectedCategoryId = updatedCategoryId,
            selectedAccessoryId = updatedAccessoryId,
        )

        // Order matters: the zoom reads the selectedCategoryId stored just above,
        // updateAccessoryItems works on the freshly stored grid, and selectAccessory sets the
        // purchase bar; it returns early on null, so the last updatePreview still covers a
        // category with nothing worn.
        applyCategoryZoom(category)
        updateAccessoryItems()
        selectAccessory(preselectedAccessory?.id)
        updatePreview()
    }

    fun onMyBooksClicked() {
        AnalyticsHolder.onMyBooksOpened()
        redirectSubject.onNext(RedirectEvent(RedirectType.MY_BOOKS))
    }

    /**
     * Acts on the highlighted accessory. An unknown id emits an error event, and an unaffordable
     * item opens TOO_EXPENSIVE without contacting the manager; abs turns the negative
     * balance-minus-price difference into the shortfall.
     */
    fun onPurchaseClicked() {
        val selectedAccessory = findAccessory(mutableUiState.value.selectedAccessoryId)

        if (selectedAccessory == null) {
            AuthEventBus.emitSecondError()
            return
        }

        if (canAfford(selectedAccessory.id).not()) {
            redirectSubject.onNext(
                RedirectEvent(
                    RedirectType.TOO_EXPENSIVE,
                    TooExpensiveRedirect(
                        accessoryPrice = selectedAccessory.price,
                        accessoryUrl = selectedAccessory.image,
                        amountMissing = abs(mutableUiState.value.availableTokens - selectedAccessory.price),
                    )
                )
            )
            return
        }

        // The purchase request goes through SharedUserManager.deleteAccessory and its Boolean
        // reply reaches onPurchaseResult; an error emits through AuthEventBus, and the finish hook
        // runs either way.
        disposables += SharedUserManager.deleteAccessory(selectedAccessory.id)
            .subscribeOn(computationScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { onPurchaseStarted() }
            .doOnAfterError { onPurchaseError() }
            .doOnAfterFinally { onPurchaseFinished() }
            .subscribe { result ->
                onPurchaseResult(selectedAccessory, result)
            }
    }

    /**
     * Does nothing unless updateSaveButton found changes. The worn ids are sent, the Boolean reply
     * passes through mapBalanceFlag and ends in onExitConfirmed.
     */
    fun onSaveClicked() {
        if (mutableUiState.value.saveBtnVisible.not()) {
            return
        }

        val newIds = selectedAccessories.map { it.id }
        disposables += SharedUserManager.removeAccessories(newIds)
            .flatMap { mapBalanceFlag(it) }
            .subscribeOn(computationScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { onSaveStarted() }
            .doOnAfterError { onSaveError() }
            .doOnAfterFinally { onSaveFinished() }
            .subscribe { isPurchaseExpected -> onExitConfirmed(isPurchaseExpected) }
    }

    /**
     * iconZoomOut is true when the scale is 1, so from the unzoomed view this applies the
     * category's zoom, and from a zoomed view it returns to scale 1 at the centre.
     */
    fun toggleZoom() {
        val zoomingOut = mutableUiState.value.zoom.iconZoomOut
        val selectedCategory = findCategory(mutableUiState.value.selectedCategoryId)
        if (zoomingOut) {
            applyCategoryZoom(selectedCategory)
        } else {
            updateZoom(1f, 0.5f, 0.5f)
        }
    }

    // ==============
    // Mvvm lifecycle
    // ==============

    override fun onStart() {
        // Each start tracks the visit, clears what was shown and reloads from the manager.
        super.onStart()
        AnalyticsTracker.track(SharedStatsEvent.NAVIGATION_AVATAR_EDITING)
        resetState()
        loadAvatarData()
    }

    // ============
    // Rx callbacks
    // ============

    private fun onPurchaseResult(accessory: AvatarAccessory, result: Boolean) {
        // On success the accessory is marked purchased inside the categories copy, worn in place
        // of its category's current item, and its price is taken from the local balance, e.g. 150
        // tokens minus 100 leaves 50; updateCategories then rebuilds the grid from the updated
        // categories. A false reply emits an error.
        if (result) {
            val category = findCategoryForAccessory(accessory.id)
            // If the accessory no longer belongs to any category, a successful reply changes
            // nothing.
            if (category != null) {
                categories = categories.map { currentCategory ->
                    if (currentCategory.id == category.id) {
                        currentCategory.copy(
                            accessories = currentCategory.accessories.map { item ->
                                if (item.id == accessory.id) item.copy(purchased = true) else item
                            }
                        )
                    } else {
                        currentCategory
                    }
                }

                selectedAccessories = replaceCategoryAccessory(selectedAccessories, accessory)

                setAvailableTokens(mutableUiState.value.availableTokens - accessory.price)
                updateCategories()
            }
        } else {
            AuthEventBus.emitSecondError()
        }
    }

    /**
     * Start calls dismissAfterRedirect and finish calls dismissSelf, the same pairing the save and
     * load chains use.
     */
    private fun onPurchaseStarted() {
        dismissAfterRedirect()
    }

    private fun onPurchaseError() {
        AuthEventBus.emitSecondError()
    }

    private fun onPurchaseFinished() {
        dismissSelf()
    }

    /**
     * Waits for observeSubscriptions to produce a value, discards it and emits the original flag.
     */
    private fun mapBalanceFlag(flag: Boolean): Single<Boolean> {
        return SharedUserManager.observeSubscriptions().map { flag }
    }

    private fun onSaveStarted() {
        dismissAfterRedirect()
    }

    private fun onSaveError() {
        AuthEventBus.emitSecondError()
    }

    private fun onSaveFinished() {
        dismissSelf()
    }

    /**
     * Only a true reply counts as a saved avatar: it emits the success string key, triggers
     * observeSubscriptions and redirects back. False emits an error.
     */
    private fun onExitConfirmed(isSaveExpected: Boolean) {
        if (isSaveExpected) {
            AuthEventBus.emit(strings.avatarChangedSuccessKey)
            SharedUserManager.observeSubscriptions().subscribe()
            redirectSubject.onNext(RedirectEvent(RedirectType.GO_BACK))
            return
        }

        AuthEventBus.emitSecondError()
    }

    /**
     * Clearing avatarDocument before updatePreview empties the preview URL for the duration of the
     * load.
     */
    private fun onLoadStarted() {
        avatarDocument = null

        updatePreview()
        dismissAfterRedirect()
        mutableUiState.value = mutableUiState.value.copy(refreshingData = true)
    }

    private fun onLoadError() {
        AuthEventBus.emitSecondError()
    }

    private fun onLoadFinished() {
        dismissSelf()
        mutableUiState.value = mutableUiState.value.copy(refreshingData = false)
    }

    /**
     * An empty Optional leaves the previous lists in place and only refreshes the preview, which
     * stays empty because onLoadStarted cleared the document.
     */
    private fun onDataLoaded(optional: Optional<AvatarLoadResult>) {
        val result = optional.value
        if (result != null) {
            avatarDocument = result.document
            categories = result.categories

            // Worn accessories are those flagged equipped in any category; an id found in several
            // categories keeps its first occurrence.
            selectedAccessories = categories
                .flatMap { it.accessories }
                .filter { it.equipped }
                .distinctBy { it.id }

            originalAccessories = selectedAccessories.map { it.copy() }

            // The balance is set before updateCategories so canAfford in the rebuilt grid sees the
            // loaded amount.
            setAvailableTokens(result.availableTokens)
            updateCategories()
        }

        updatePreview()
    }

    // ====
    // UI
    // ====

    private fun handleNetworkChange(isConnected: Boolean) {
        // Reload happens only on a change from offline to online, detected by a previous offline
        // notification. The first online emission after creation therefore does not reload,
        // leaving that to onStart.
        val previousNotification = mutableUiState.value.offlineMode
        mutableUiState.value = mutableUiState.value.copy(
            offlineMode = if (isConnected) null else NotificationItem.offline()
        )
        if (isConnected && previousNotification != null) {
            resetState()
            loadAvatarData()
        }
    }

    /**
     * Clears visible state only; offlineMode, layout fields and refreshingData are kept, and the
     * private lists and avatarDocument are replaced by the next load.
     */
    private fun resetState() {
        mutableUiState.value = mutableUiState.value.copy(
            avatarPreviewUrl = "",
            availableTokens = 0,
            categories = emptyList(),
            accessories = emptyList(),
            selectedCategoryId = "",
            selectedAccessoryId = "",
            purchaseBar = null,
            saveBtnVisible = false,
            zoom = Zoom(),
        )
    }

    private fun loadAvatarData() {
        disposables += SharedUserManager.loadSubscriptions()
            .subscribeOn(computationScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { onLoadStarted() }
            .doOnAfterError { onLoadError() }
            .doOnAfterFinally { onLoadFinished() }
            .subscribe { result ->
                onDataLoaded(result)
            }
    }

    /**
     * zoomBtnVisible depends on the category's zoomPercent, not the requested scale: 100 /
     * zoomPercent, so 50 gives 2 and shows the button, while 100 gives 1 and hides it; with no
     * category it is hidden.
     */
    private fun updateZoom(scale: Float, pivotXPercent: Float, pivotYPercent: Float) {
        val selectedCategory = findCategory(mutableUiState.value.selectedCategoryId)
        val selectedScale = if (selectedCategory == null) 1f else 100f / selectedCategory.zoomPercent

        mutableUiState.value = mutableUiState.value.copy(
            zoom = mutableUiState.value.zoom.copy(
                iconZoomOut = scale == 1f,
                scale = scale,
                pivotXPercent = pivotXPercent,
                pivotYPercent = pivotYPercent,
            ),
            zoomBtnVisible = !(selectedScale == 1f),
        )
    }

    /**
     * Keeps the selected category when its id is set; with an empty id the first category is
     * chosen. A set id that is no longer present hands null to selectCategory, which empties the
     * grid.
     */
    private fun updateCategories() {
        val categoryItems = categories.map { category ->
            Category(
                id = category.id,
                label = category.label,
            )
        }

        val selectedItemId = mutableUiState.value.selectedCategoryId
        val selectedItem: Category? = if (selectedItemId.isNotEmpty()) {
            categoryItems.firstOrNull { it.id == selectedItemId }
        } else {
            categoryItems.firstOrNull()
        }

        mutableUiState.value = mutableUiState.value.copy(
            categories = categoryItems
        )

        selectCategory(selectedItem?.id)
    }

    private fun updateAccessoryItems() {
        val items = mutableUiState.value.accessories.map { item ->
            item.copy(
                canAfford = canAfford(item.id),
                purchaseState = getPurchaseState(item.id)
            )
        }

        mutableUiState.value = mutableUiState.value.copy(
            accessories = items
        )
    }

    /**
     * Checked in order, so an accessory that is both free and locked reports FREE.
     */
    private fun getPurchaseState(accessoryId: String): PurchaseState {
        val accessory = findAccessory(accessoryId) ?: return PurchaseState.UNKNOWN
        return when {
            AccessoryStatus.isFree(accessory) -> PurchaseState.FREE
            AccessoryStatus.isLocked(accessory) -> PurchaseState.LOCKED
            AccessoryStatus.isPurchased(accessory) -> PurchaseState.PURCHASED
            else -> PurchaseState.UNKNOWN
        }
    }

    private fun updatePreview() {
        var allAccessories = selectedAccessories

        // A highlighted locked accessory is swapped into a local copy for the preview only;
        // selectedAccessories is not touched.
        if (mutableUiState.value.selectedAccessoryId.isNotEmpty()) {
            val preselectedAccessory = findAccessory(mutableUiState.value.selectedAccessoryId)
            if (preselectedAccessory != null && AccessoryStatus.isLocked(preselectedAccessory)) {
                allAccessories = replaceCategoryAccessory(allAccessories, preselectedAccessory)
            }
        }

        // Sorting by category label fixes the parameter order, so the same worn set always gives
        // the same URL; unresolved accessories sort under an empty label.
        allAccessories = allAccessories.sortedWith(compareBy { avatar ->
            findCategoryForAccessory(avatar.id)?.label ?: ""
        })

        val currentAvatarDocument = avatarDocument
        val url = if (currentAvatarDocument != null) {
            if (AvatarDocumentHelper.isVersioned(currentAvatarDocument)) {
                // The URL starts from the size-specific image with the document version as the
                // version parameter, then gets one parameter per worn item, named by its
                // category's queryKey with the item id as value. An unversioned document gives an
                // empty URL.
                var updatedUrl = UrlBuilder
                    .withQueryParam(
                        currentAvatarDocument.baseUrl.imageForSize(this.version ?: 0),
                        "version",
                        currentAvatarDocument.version
                    )
                allAccessories.forEach { avatar ->
                    val category = findCategoryForAccessory(avatar.id)
                    updatedUrl = UrlBuilder
                        .withQueryParam(
                            updatedUrl,
                            category?.queryKey ?: "XXX",
                            avatar.id
                        )
                }
                updatedUrl
            } else {
                ""
            }
        } else {
            ""
        }

        mutableUiState.value = mutableUiState.value.copy(
            avatarPreviewUrl = url
        )

        // Every preview refresh re-evaluates the save button, so it tracks all selection changes.
        updateSaveButton()
    }

    private fun updateSaveButton() {
        val selectedAccessoryId = mutableUiState.value.selectedAccessoryId
        val selectedAccessory = findAccessory(selectedAccessoryId)
        var hasChanges = false
        // Changes are ignored while a locked accessory is highlighted. Otherwise the set differs
        // when its size or its id set differs from the baseline, e.g. swapping one hat for another
        // keeps the size but changes the ids.
        if (selectedAccessory == null || AccessoryStatus.isLocked(selectedAccessory).not()) {
            val sizeChanged = originalAccessories.size != selectedAccessories.size
            val sameIds = originalAccessories.map { it.id }.toSet() == selectedAccessories.map { it.id }.toSet()
            if (sizeChanged || sameIds.not()) {
                hasChanges = true
            }
        }
        mutableUiState.value = mutableUiState.value.copy(
            saveBtnVisible = hasChanges,
        )
    }

    private fun setAvailableTokens(availableTokens: Int) {
        mutableUiState.value = mutableUiState.value.copy(
            availableTokens = availableTokens,
        )
    }

    /**
     * Without a category the zoom resets to scale 1 at the centre; otherwise ZoomHelper supplies
     * the scale and both pivots.
     */
    private fun applyCategoryZoom(category: AvatarCategory?) {
        updateZoom(
            scale = if (category != null) ZoomHelper.scale(category) else 1f,
            pivotXPercent = if (category != null) ZoomHelper.pivotX(category) else 0.5f,
            pivotYPercent = if (category != null) ZoomHelper.pivotY(category) else 0.5f
        )
    }

    fun findCategory(categoryId: String?): AvatarCategory? =
        if (categoryId == null) null else categories.firstOrNull { it.id == categoryId }

    /**
     * Searches every category in order and returns the first match, so an id present in several
     * categories resolves to its first occurrence.
     */
    fun findAccessory(id: String): AvatarAccessory? =
        categories.flatMap { it.accessories }.find { it.id == id }

    /**
     * Returns the first category containing the id, or null when none does.
     */
    fun findCategoryForAccessory(accessoryId: String): AvatarCategory? =
        categories.find { category -> category.accessories.any { it.id == accessoryId } }

    fun getServices(): AvatarEditingStrings {
        return strings
    }
}
