/*
 * Hosts the bookshelf's main screen: a splash view, a create-profile container, and a main
 * container with home, dashboard and search tabs plus avatar and help buttons, with overlays
 * pushed on the back stack inherited from BackStackActivity. onCreate builds the views, subscribes
 * to shared-module streams in initViews, and then runs one startup chain: wait for app
 * initialization, list book files, migrate them, possibly clear the stored session, fetch a
 * billing token, and configure the shared module, whose InitialScreenType picks the first screen.
 * Tab state lives in navState, which pairs the chosen tab with whether it is active. onPause marks
 * it inactive, and onResume or an emptied back stack select it again. Subscriptions go into
 * disposables, which onDestroy disposes.
 */
package com.quasadex.bookshelf.activities;

import animation.ViewAnimations;
import avatar.AvatarData;
import app.backstack.BackStackActivity;
import app.backstack.BaseFragment;
import app.common.SessionAuth;
import games.ActiveGame;
import com.quasadex.shared.viewmodels.RedirectEvent;
import app.extensions.LifecycleExtensionsKt;
import navigation.FragmentNavigator;
import navigation.GamesFragment;
import navigation.NavigationViewModel;
import app.session.SessionPrefs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quasadex.bookshelf.App;
import com.quasadex.bookshelf.R;
import com.quasadex.bookshelf.bookinventory.AvatarEditingFragment;
import com.quasadex.bookshelf.bookinventory.DashboardFragment;
import com.quasadex.bookshelf.bookinventory.ForceUpdateDialogFragment;
import com.quasadex.bookshelf.bookinventory.HomeFragment;
import com.quasadex.bookshelf.bookinventory.search.SearchFragment;
import com.quasadex.bookshelf.fragments.BackPressFinishFragment;
import com.quasadex.bookshelf.fragments.ContactSupportFragment;
import com.quasadex.bookshelf.fragments.CreateProfileFragment;
import com.quasadex.bookshelf.magiclink.MagicLinkFragment;
import com.quasadex.bookshelf.onboarding.SubscribeFragment;
import com.quasadex.bookshelf.onboarding.VariantChooserFragment;
import com.quasadex.bookshelf.onboarding.WebToolsOverlayComponentKt;
import com.quasadex.bookshelf.services.BillingService;
import com.quasadex.bookshelf.services.BookStorage;
import com.quasadex.bookshelf.utils.ErrorToaster;
import com.quasadex.bookshelf.utils.ForegroundDetector;
import com.quasadex.bookshelf.utils.JsonUtils;
import com.quasadex.bookshelf.utils.LoadingOverlay;
import com.quasadex.bookshelf.utils.FileUtils;
import com.quasadex.bookshelf.utils.AppScopes;
import com.quasadex.bookshelf.utils.NetworkChecker;
import com.quasadex.bookshelf.views.ClickableImageView;
import com.quasadex.shared.configuration.ForceUpdateService;
import com.quasadex.shared.configuration.ForceUpdateType;
import com.quasadex.shared.configuration.InitialScreenType;
import com.quasadex.shared.configuration.SharedModuleConfiguration;
import com.quasadex.shared.configuration.SharedModuleService;
import com.quasadex.shared.db.DatabaseDriverFactory;
import com.quasadex.shared.games.GameType;
import com.quasadex.shared.games.GameSelectionListener;
import com.quasadex.shared.onboarding.ChildProfileFlowSource;
import com.quasadex.shared.onboarding.WebToolType;
import com.quasadex.shared.services.AuthEventBus;
import com.quasadex.shared.services.DeepLinkService;
import com.quasadex.shared.services.RedirectEvents;
import com.quasadex.shared.services.SearchTextStore;
import com.quasadex.shared.user.SharedUserManager;
import com.quasadex.shared.viewmodels.WebToolsViewModel;

import io.branch.referral.Branch;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import static com.badoo.reaktive.rxjavainterop.ObservableKt.asRxJava2Observable;
import static com.badoo.reaktive.rxjavainterop.SingleKt.asRxJava2Single;

/**
 * Implements GameSelectionListener so that selectGame hands games to fragmentNavigator, whose
 * listener pushes the resolved fragment onto the back stack.
 */
public class GridViewActivity extends BackStackActivity implements GameSelectionListener {

    /**
     * Each value names the chosen tab and whether it is active. deselectTab turns an ACTIVE state
     * into the INACTIVE state of the same tab. The select methods move any other state to their
     * own ACTIVE state. The click handlers act only when another tab is ACTIVE.
     */
    private enum BookInventoryState {
        HOME_SELECTED_INACTIVE,
        HOME_SELECTED_ACTIVE,
        DASHBOARD_SELECTED_INACTIVE,
        DASHBOARD_SELECTED_ACTIVE,
        SEARCH_SELECTED_INACTIVE,
        SEARCH_SELECTED_ACTIVE
    }

    /**
     * Created in initViews. onResume null-checks it before asking whether the device is online.
     */
    private NetworkChecker connectivityChecker;
    /**
     * Shown while the logged-in stream reports false and hidden once it reports true, through
     * setSplashVisible.
     */
    private View splashView;
    private View createProfileContainer;
    private View mainContainer;
    private View homeFragmentContainer;
    private View dashboardFragmentContainer;
    private View searchFragmentContainer;
    private ClickableImageView homeTab;
    private ClickableImageView avatarButton;
    private ClickableImageView helpButton;
    private ClickableImageView dashboardTab;
    private ClickableImageView searchTab;
    private ComposeView webToolsOverlay;

    /**
     * Starts INACTIVE on home, so a HOME initial screen turns it into HOME_SELECTED_ACTIVE through
     * selectHomeTab.
     */
    private BookInventoryState navState = BookInventoryState.HOME_SELECTED_INACTIVE;
    /**
     * True only between onResume and onPause. If startup completes while it is false,
     * handleInitialScreen and handleStartupError finish the activity instead of showing anything.
     */
    private boolean isResumed;
    /**
     * The tab currently raised by animateSelectedTab. It is null until the first selection, so the
     * first call has no previous tab to lower.
     */
    private View selectedTabView;
    /**
     * When set, onResume runs it once, clears it, and skips the tab restore for that resume.
     */
    private Runnable pendingAction;
    /**
     * Holds the subscriptions made in onCreate, initViews and onStart. It is disposed only in
     * onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Cleared on every onStop, so anything added to it lives only until the activity stops. It is
     * disposed in onDestroy.
     */
    private final CompositeDisposable stopDisposables = new CompositeDisposable();
    /**
     * Its listener is attached in initViews and detached in onDestroy. selectGame routes games
     * through it.
     */
    private final FragmentNavigator fragmentNavigator = new FragmentNavigator(this);
    /**
     * Shared by the help button (showBottomSheet), the Compose overlay attached in initViews, and
     * the redirect subscription that handles magic-link popups.
     */
    private WebToolsViewModel webToolsViewModel = new WebToolsViewModel();
    /**
     * Kept in a field so that onDestroy removes the same instance that onCreate registered with
     * ForegroundDetector.
     */
    private ForegroundDetector.ForegroundListener foregroundListener;

    /**
     * Called for each logged-in emission. A true value hides the splash because setSplashVisible
     * inverts its argument.
     */
    private void onSplashVisibilityChanged(Boolean loggedIn) {
        setSplashVisible(loggedIn);
    }

    /**
     * First step after initialization. The incoming flag is not read. The method emits the stored
     * book file list, which the next step passes to migrateToKMM.
     */
    private SingleSource restoreSession(Boolean loggedIn) {
        return new BookStorage(this).listBookFiles();
    }

    /**
     * Receives the migration result. On true it clears the stored user token and SSO flags first,
     * then clears stored books and re-emits true. On false it passes false straight through.
     */
    private SingleSource checkSubscription(Boolean ready) {
        if (ready) {
            SessionPrefs.setUserToken(null);
            SessionPrefs.setSsoFlags(false);
            return new BookStorage(this).clearBooks()
                    .flatMap(cleared -> Single.just(ready));
        }
        return Single.just(ready);
    }

    /**
     * Any failure fetching the subscription token becomes an empty string, so the chain continues
     * to fetchAppConfig instead of ending in handleStartupError.
     */
    private SingleSource loadBilling(Boolean ignored) {
        return BillingService.fetchSubscriptionToken(getApplicationContext())
                .onErrorReturnItem("");
    }

    /**
     * Country code is the SIM's ISO country upper-cased (for example "gb" becomes "GB"). It stays
     * empty when there is no telephony service or no SIM value. Exceptions are printed and
     * ignored, so configuration still runs.
     */
    private SingleSource fetchAppConfig(String token) {
        String countryCode = "";
        try {
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                String sim = mgr.getSimCountryIso();
                if (sim != null && !sim.isEmpty()) {
                    countryCode = sim.toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wraps the shared module's Reaktive single as an RxJava 2 single so it can end the
        // flatMap chain in onCreate. Its InitialScreenType goes to handleInitialScreen.
        return asRxJava2Single(
                SharedModuleConfiguration.INSTANCE.configure(
                        new DatabaseDriverFactory(this),
                        "org.example.storyreader",
                        "3.2.1.1001",
                        String.valueOf(302011001),
                        token,
                        countryCode
                )
        );
    }

    /**
     * Final startup step. It finishes the activity if it is not resumed. Otherwise it shows the
     * screen named by the shared module, either by revealing a container or by pushing a fragment.
     */
    private void handleInitialScreen(InitialScreenType screenType) {
        if (!isResumed) {
            finish();
            return;
        }
        switch (screenType) {
            case VARIANT_CHOOSER:
                getBackStack().push(new VariantChooserFragment());
                break;
            case HOME:
                // HOME reveals the tabs and selects home. From the initial HOME_SELECTED_INACTIVE
                // state this ends in HOME_SELECTED_ACTIVE with the home container shown.
                mainContainer.setVisibility(View.VISIBLE);
                selectHomeTab();
                break;
            case CREATE_PROFILE:
                // The create-profile container is made visible before the push. When the back
                // stack later empties, onStackEmpty reveals the main container and hides this one.
                createProfileContainer.setVisibility(View.VISIBLE);
                getBackStack().pushWithAnim(
                        CreateProfileFragment.Companion.newInstance(
                                ChildProfileFlowSource.CREATE_ACCOUNT,
                                ChildProfileFlowSource.UNKNOWN,
                                null
                        ),
                        R.transition.none,
                        R.transition.none
                );
                break;
            case SUBSCRIPTION:
                getBackStack().push(new SubscribeFragment());
                break;
            case CONTACT_SUPPORT:
                getBackStack().push(new ContactSupportFragment());
                break;
            case UNAUTHORIZED_SSO:
                getBackStack().push(new BackPressFinishFragment());
                break;
        }
    }

    /**
     * Uses the same not-resumed guard as handleInitialScreen. Otherwise it records the throwable
     * in Crashlytics and shows a generic error toast with a null message.
     */
    private void handleStartupError(Throwable throwable) {
        if (!isResumed) {
            finish();
            return;
        }
        FirebaseCrashlytics.getInstance().recordException(throwable);
        ErrorToaster.showError(this, null);
    }

    /**
     * Only MAGIC_LINK_POPUP pushes a fragment, using the WebToolType carried in the event data.
     * clearRedirect runs for every non-NONE type. Exceptions such as a failed cast are printed and
     * swallowed.
     */
    private void handleWebToolRedirect(RedirectEvent redirectEvent) {
        try {
            if (redirectEvent.getType() != WebToolsViewModel.RedirectType.NONE) {
                switch ((WebToolsViewModel.RedirectType) redirectEvent.getType()) {
                    case MAGIC_LINK_POPUP:
                        WebToolType webTool = (WebToolType) redirectEvent.getData();
                        getBackStack().push(MagicLinkFragment.Companion.newInstance(webTool));
                        break;
                }
                webToolsViewModel.clearRedirect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches only when dashboard or search is ACTIVE. A click while home is already active, or
     * while any state is INACTIVE, does nothing.
     */
    private void onHomeTabClick(View v) {
        if (isTransitionBlocked()) return;
        if (navState == BookInventoryState.DASHBOARD_SELECTED_ACTIVE || navState == BookInventoryState.SEARCH_SELECTED_ACTIVE) {
            resetTabState();
            selectHomeTab();
        }
    }

    private void onAvatarClick(View v) {
        getBackStack().push(new AvatarEditingFragment());
    }

    private void onHelpClick(View view) {
        webToolsViewModel.showBottomSheet();
    }

    /**
     * Same rule as the home click: it acts only from the ACTIVE state of home or search.
     */
    private void onDashboardTabClick(View v) {
        if (isTransitionBlocked()) return;
        if (navState == BookInventoryState.HOME_SELECTED_ACTIVE || navState == BookInventoryState.SEARCH_SELECTED_ACTIVE) {
            resetTabState();
            selectDashboardTab();
        }
    }

    /**
     * Acts only from the ACTIVE state of home or dashboard.
     */
    private void onSearchTabClick(View v) {
        if (isTransitionBlocked()) return;
        if (navState == BookInventoryState.HOME_SELECTED_ACTIVE || navState == BookInventoryState.DASHBOARD_SELECTED_ACTIVE) {
            resetTabState();
            selectSearchTab();
        }
    }

    /**
     * Runs for each user id emitted through the lifecycle-bound LiveData. The id itself is not
     * read. It acts only when dashboard or search is INACTIVE. For example, after pausing on
     * dashboard a new emission sets HOME_SELECTED_INACTIVE, shows the home container, and replaces
     * all three containers with fresh fragments. The next restoreTabState then selects home.
     */
    private void showHomeScreen(String userId) {
        if (navState == BookInventoryState.DASHBOARD_SELECTED_INACTIVE ||
                navState == BookInventoryState.SEARCH_SELECTED_INACTIVE) {
            navState = BookInventoryState.HOME_SELECTED_INACTIVE;
            homeTab.setImageResource(R.drawable.ic_tab_home_selected);
            // Both buttons get the placeholder here. A later loadAvatar emission replaces the
            // avatar image.
            avatarButton.setImageResource(R.drawable.ic_avatar_placeholder);
            helpButton.setImageResource(R.drawable.ic_avatar_placeholder);
            dashboardTab.setImageResource(R.drawable.ic_tab_dashboard);
            searchTab.setImageResource(R.drawable.ic_tab_search);
            homeFragmentContainer.setVisibility(View.VISIBLE);
            dashboardFragmentContainer.setVisibility(View.GONE);
            searchFragmentContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(false)
                    .replace(R.id.home_fragment_container, new HomeFragment())
                    .replace(R.id.dashboard_fragment_container, new DashboardFragment())
                    .replace(R.id.search_fragment_container, new SearchFragment())
                    .commit();
        }
    }

    /**
     * Receives only true values because the stream is filtered. It swaps to the create-profile
     * container, pops the top entry with a fade, pushes the variant chooser without transition,
     * and then resets the signed-out flag in the user manager.
     */
    private void onSessionReady(Boolean signedOut) {
        createProfileContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.GONE);
        getBackStack().pop(R.transition.fade_out);
        getBackStack().pushWithAnim(new VariantChooserFragment(), R.transition.none, R.transition.none);
        SharedUserManager.INSTANCE.resetSignedOut();
    }

    /**
     * Fed only true refreshing values. It pushes BackPressFinishFragment and resets the refreshing
     * flag.
     */
    private void onUnauthorized(Boolean unauthorized) {
        getBackStack().push(new BackPressFinishFragment());
        SharedUserManager.INSTANCE.resetRefreshing();
    }

    /**
     * Only SUBSCRIPTION and CONTACT_SUPPORT produce a fragment. Other types leave it null, and
     * nothing happens.
     */
    private void handleImmediateRedirect(SharedModuleService.ImmediateRedirectType redirectType) {
        BaseFragment fragment = null;
        switch (redirectType) {
            case SUBSCRIPTION:
                fragment = new SubscribeFragment();
                break;
            case CONTACT_SUPPORT:
                fragment = new ContactSupportFragment();
                break;
        }
        if (fragment != null) {
            var current = getBackStack().getTopFragmentClass();
            // If the top entry is already that fragment class, no push happens and the redirect is
            // not cleared.
            if (current == null || current != fragment.getClass()) {
                // An empty stack gets a plain push. Otherwise the push uses fade-in/hold on entry
                // and none/fade-out on exit.
                if (getBackStack().getEntryCount() == 0) {
                    getBackStack().push(fragment);
                } else {
                    getBackStack().pushWithAnims(
                            fragment,
                            R.transition.fade_in,
                            R.transition.hold,
                            R.transition.none,
                            R.transition.fade_out
                    );
                }
                SharedModuleService.INSTANCE.clearImmediateRedirect();
            }
        }
    }

    private void handleForceUpdate(ForceUpdateType updateType) {
        showForceUpdate(updateType);
    }

    /**
     * Opens the system app-details page for this package. When no activity can handle the intent,
     * startActivity throws and a toast is shown instead. In both cases the top back-stack entry is
     * popped afterwards.
     */
    private void openAppSettings(Void v) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "No suitable application found", Toast.LENGTH_SHORT).show();
        }
        getBackStack().pop(R.transition.fade_out);
    }

    private void dismissDialogs(Void v) {
        getBackStack().pop(R.transition.fade_out);
    }

    /**
     * Driven by RedirectEvents loading values. True shows the spinner and false hides it.
     */
    private void setLoadingOverlay(Boolean visible) {
        if (visible) getLoadingOverlay().show(LoadingOverlay.Mode.SPINNER);
        else getLoadingOverlay().hide();
    }

    /**
     * Empty messages are ignored. A shown message clears the auth event bus afterwards.
     */
    private void showToast(String message) {
        if (!message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            AuthEventBus.INSTANCE.clearAll();
        }
    }

    /**
     * Empty text is ignored. Otherwise the text is copied under the "StoryReader" label and the
     * search text store is cleared.
     */
    private void copyToClipboard(String text) {
        if (!text.isEmpty()) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("StoryReader", text));
            SearchTextStore.INSTANCE.clear();
        }
    }

    /**
     * Fed by the user manager's busy stream. The value is passed as the avatar-button argument,
     * while the help button keeps its current visibility.
     */
    private void updateSupportVisibility(Boolean visible) {
        updateFragmentLayout(visible, helpButton.getVisibility() == View.VISIBLE);
    }

    /**
     * Fed by the configuration stream. The value is passed as the help-button argument, while the
     * avatar button keeps its current visibility.
     */
    private void updateAvatarVisibility(Boolean visible) {
        updateFragmentLayout(avatarButton.getVisibility() == View.VISIBLE, visible);
    }

    /**
     * Requests the avatar image at the button's pixel size, crops it to a circle, and uses the
     * placeholder while loading and on error.
     */
    private void loadAvatar(AvatarData avatar) {
        int pixels = getResources().getDimensionPixelSize(R.dimen.avatar_button_size);
        Glide.with(avatarButton)
                .load(avatar.imageForSize(pixels))
                .placeholder(R.drawable.ic_avatar_placeholder)
                .error(R.drawable.ic_avatar_placeholder)
                .circleCrop()
                .into(avatarButton);
    }

    /**
     * Re-selects the tab of an INACTIVE state. ACTIVE states match no case, so nothing changes.
     * Called from onResume and onStackEmpty.
     */
    private void restoreTabState() {
        switch (navState) {
            case HOME_SELECTED_INACTIVE:
                selectHomeTab();
                break;
            case DASHBOARD_SELECTED_INACTIVE:
                selectDashboardTab();
                break;
            case SEARCH_SELECTED_INACTIVE:
                selectSearchTab();
                break;
        }
    }

    private void resetTabState() {}

    /**
     * The argument is inverted: true hides the splash and false shows it.
     */
    private void setSplashVisible(Boolean visible) {
        if (splashView != null) {
            splashView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Lowers the previously raised tab back to rest, then raises the new one over 300 ms. The -20
     * dp offset is converted to pixels, so on a density-2.0 screen the tab moves up 40 px while
     * scaling to 1.2.
     */
    private void animateSelectedTab(View selectedView) {
        if (selectedTabView != null) {
            selectedTabView.animate()
                    .translationY(0)
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(300)
                    .start();
        }
        selectedTabView = selectedView;
        float popUpOffsetPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                -20f,
                getResources().getDisplayMetrics()
        );
        selectedTabView.animate()
                .translationY(popUpOffsetPx)
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(300)
                .start();
    }

    /**
     * Unlike the click handlers, this selects dashboard from any state except
     * DASHBOARD_SELECTED_ACTIVE.
     */
    public void openDashboard() {
        selectDashboardTab();
    }

    public void openSearch() {
        selectSearchTab();
    }

    public void openAvatarEditing() {
        getBackStack().push(new AvatarEditingFragment());
    }

    private void onHomeSelected() {}

    private void onHomeDeselected() {}

    /**
     * Copies the current constraints of nav_container, changes one guideline's percent, and
     * applies the whole set back. Each call repeats the clone and apply.
     */
    private void setGuidelinePercent(Integer viewId, Float percent) {
        ConstraintLayout layout = findViewById(R.id.nav_container);
        var set = new ConstraintSet();
        set.clone(layout);
        set.setGuidelinePercent(viewId, percent);
        set.applyTo(layout);
    }

    // Shows or hides the avatar and help buttons and spreads the nav buttons accordingly on phones.
    private void updateFragmentLayout(boolean avatarVisible, boolean helpVisible) {
        // On tablets only the visibilities change. The guideline positions below apply to phones
        // only.
        boolean isTablet = getApplication().getResources().getBoolean(R.bool.is_tablet);
        avatarButton.setVisibility((avatarVisible) ? View.VISIBLE : View.GONE);
        helpButton.setVisibility((helpVisible) ? View.VISIBLE : View.GONE);
        if (!isTablet) {
            // Both visible: five evenly spaced positions from 0.05 to 0.95 in steps of 0.225.
            // Avatar only: four positions in steps of 0.3, with support parked at 0. Help only:
            // the hidden avatar shares 0.35 with dashboard. Neither: the three tabs sit at 0.1,
            // 0.5 and 0.9.
            if (avatarVisible && helpVisible) {
                setGuidelinePercent(R.id.home_tab, 0.05f);
                setGuidelinePercent(R.id.avatar_button, 0.275f);
                setGuidelinePercent(R.id.dashboard_tab, 0.5f);
                setGuidelinePercent(R.id.search_tab, 0.725f);
                setGuidelinePercent(R.id.support_button, 0.95f);
            } else if (avatarVisible) {
                setGuidelinePercent(R.id.home_tab, 0.05f);
                setGuidelinePercent(R.id.avatar_button, 0.35f);
                setGuidelinePercent(R.id.dashboard_tab, 0.65f);
                setGuidelinePercent(R.id.search_tab, 0.95f);
                setGuidelinePercent(R.id.support_button, 0.0f);
            } else if (helpVisible) {
                setGuidelinePercent(R.id.home_tab, 0.05f);
                setGuidelinePercent(R.id.avatar_button, 0.35f);
                setGuidelinePercent(R.id.dashboard_tab, 0.35f);
                setGuidelinePercent(R.id.search_tab, 0.65f);
                setGuidelinePercent(R.id.support_button, 0.95f);
            } else {
                setGuidelinePercent(R.id.home_tab, 0.1f);
                setGuidelinePercent(R.id.avatar_button, 0.0f);
                setGuidelinePercent(R.id.dashboard_tab, 0.5f);
                setGuidelinePercent(R.id.search_tab, 0.9f);
                setGuidelinePercent(R.id.support_button, 0.0f);
            }
        }
    }

    /**
     * Pushes the dialog only if none is already on the back stack, so repeated update events while
     * it is showing are ignored. The check time is recorded only when a push happens.
     */
    private void showForceUpdate(ForceUpdateType updateType) {
        if (!getBackStack().containsFragmentOfClass(ForceUpdateDialogFragment.class)) {
            ForceUpdateService.INSTANCE.recordCheckTime();
            getBackStack().push(ForceUpdateDialogFragment.newInstance(updateType));
        }
    }

    /**
     * Turns the ACTIVE state into the INACTIVE state of the same tab. Leaving home also calls
     * onHomeDeselected. States that are already INACTIVE stay unchanged.
     */
    private void deselectTab() {
        switch (navState) {
            case HOME_SELECTED_ACTIVE:
                navState = BookInventoryState.HOME_SELECTED_INACTIVE;
                onHomeDeselected();
                break;
            case DASHBOARD_SELECTED_ACTIVE:
                navState = BookInventoryState.DASHBOARD_SELECTED_INACTIVE;
                break;
            case SEARCH_SELECTED_ACTIVE:
                navState = BookInventoryState.SEARCH_SELECTED_INACTIVE;
                break;
        }
    }

    /**
     * Every state except DASHBOARD_SELECTED_ACTIVE becomes DASHBOARD_SELECTED_ACTIVE. That state
     * falls to default and returns, so re-selecting skips the animation and icon updates.
     */
    private void selectDashboardTab() {
        switch (navState) {
            case HOME_SELECTED_INACTIVE:
            case DASHBOARD_SELECTED_INACTIVE:
            case SEARCH_SELECTED_INACTIVE:
                navState = BookInventoryState.DASHBOARD_SELECTED_ACTIVE;
                break;
            case HOME_SELECTED_ACTIVE:
                navState = BookInventoryState.DASHBOARD_SELECTED_ACTIVE;
                onHomeDeselected();
                break;
            case SEARCH_SELECTED_ACTIVE:
                navState = BookInventoryState.DASHBOARD_SELECTED_ACTIVE;
                break;
            default:
                return;
        }
        // After the state change, the dashboard tab is raised, only its icon shows as selected,
        // and only its container stays visible.
        animateSelectedTab(dashboardTab);
        homeTab.setImageResource(R.drawable.ic_tab_home);
        searchTab.setImageResource(R.drawable.ic_tab_search);
        dashboardTab.setImageResource(R.drawable.ic_tab_dashboard_selected);
        homeFragmentContainer.setVisibility(View.GONE);
        searchFragmentContainer.setVisibility(View.GONE);
        dashboardFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Every state except HOME_SELECTED_ACTIVE becomes HOME_SELECTED_ACTIVE and calls
     * onHomeSelected. An already active home returns early through default.
     */
    private void selectHomeTab() {
        switch (navState) {
            case HOME_SELECTED_INACTIVE:
            case DASHBOARD_SELECTED_INACTIVE:
            case SEARCH_SELECTED_INACTIVE:
                navState = BookInventoryState.HOME_SELECTED_ACTIVE;
                onHomeSelected();
                break;
            case DASHBOARD_SELECTED_ACTIVE:
                navState = BookInventoryState.HOME_SELECTED_ACTIVE;
                onHomeSelected();
                break;
            case SEARCH_SELECTED_ACTIVE:
                navState = BookInventoryState.HOME_SELECTED_ACTIVE;
                onHomeSelected();
                break;
            default:
                return;
        }
        animateSelectedTab(homeTab);
        dashboardTab.setImageResource(R.drawable.ic_tab_dashboard);
        searchTab.setImageResource(R.drawable.ic_tab_search);
        homeTab.setImageResource(R.drawable.ic_tab_home_selected);
        dashboardFragmentContainer.setVisibility(View.GONE);
        searchFragmentContainer.setVisibility(View.GONE);
        homeFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors selectDashboardTab for search. An already active search returns early without
     * animating.
     */
    private void selectSearchTab() {
        switch (navState) {
            case HOME_SELECTED_INACTIVE:
            case DASHBOARD_SELECTED_INACTIVE:
            case SEARCH_SELECTED_INACTIVE:
                navState = BookInventoryState.SEARCH_SELECTED_ACTIVE;
                break;
            case HOME_SELECTED_ACTIVE:
                navState = BookInventoryState.SEARCH_SELECTED_ACTIVE;
                onHomeDeselected();
                break;
            case DASHBOARD_SELECTED_ACTIVE:
                navState = BookInventoryState.SEARCH_SELECTED_ACTIVE;
                break;
            default:
                return;
        }
        animateSelectedTab(searchTab);
        homeTab.setImageResource(R.drawable.ic_tab_home);
        dashboardTab.setImageResource(R.drawable.ic_tab_dashboard);
        searchTab.setImageResource(R.drawable.ic_tab_search_selected);
        homeFragmentContainer.setVisibility(View.GONE);
        dashboardFragmentContainer.setVisibility(View.GONE);
        searchFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Re-initializes the Branch session only when the new intent carries a true
     * "branch_force_new_session" extra.
     */
    private void handleBranchForceSession(Intent intent) {
        if (intent != null && intent.getBooleanExtra("branch_force_new_session", false)) {
            Branch.sessionBuilder(this)
                    .withCallback(branchCallback)
                    .reInit();
        }
    }

    /**
     * Converts the Branch referral parameters to a map for DeepLinkService. The error argument is
     * not read.
     */
    private final Branch.BranchReferralInitListener branchCallback = (object, error) ->
            DeepLinkService.INSTANCE.handleParams(JsonUtils.toMap(object));

    /**
     * Compares the new intent's data with the intent that started the activity, because
     * onNewIntent does not replace getIntent. If they differ, the activity finishes and restarts
     * with the new intent and no transition. The same URL, or no data, leaves it running.
     */
    private void handleNewDeepLink(Intent intent) {
        if (intent != null && intent.getData() != null) {
            var newUrl = intent.getData();
            var currentUrl = getIntent().getData();
            if (!newUrl.equals(currentUrl)) {
                finish();
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Must run after setContentView because it looks up every view. It attaches the navigator
     * listener and click handlers, then subscribes to the shared streams. Most of those subscribe
     * on the app scope and deliver on the main thread.
     */
    private void initViews() {
        connectivityChecker = new NetworkChecker(this);
        fragmentNavigator.setListener(navigatorListener);
        ImageView logo = findViewById(R.id.logo);
        Glide.with(logo).load(R.drawable.splash_logo).into(logo);
        splashView = findViewById(R.id.splash_layout);
        createProfileContainer = findViewById(R.id.create_profile_container);
        mainContainer = findViewById(R.id.main_container);
        homeFragmentContainer = findViewById(R.id.home_fragment_container);
        dashboardFragmentContainer = findViewById(R.id.dashboard_fragment_container);
        searchFragmentContainer = findViewById(R.id.search_fragment_container);
        homeTab = findViewById(R.id.home_tab);
        homeTab.setOnClickListener(this::onHomeTabClick);
        avatarButton = findViewById(R.id.avatar_button);
        avatarButton.setOnClickListener(this::onAvatarClick);
        helpButton = findViewById(R.id.support_button);
        helpButton.setOnClickListener(this::onHelpClick);
        dashboardTab = findViewById(R.id.dashboard_tab);
        dashboardTab.setOnClickListener(this::onDashboardTabClick);
        searchTab = findViewById(R.id.search_tab);
        searchTab.setOnClickListener(this::onSearchTabClick);
        var userManager = SharedUserManager.INSTANCE;
        // Bound to this activity's lifecycle through LiveData, not to disposables, so it stops
        // with the lifecycle.
        LifecycleExtensionsKt.toLifecycleOwner(asRxJava2Observable(userManager.observeUserId()))
                .observe(this, userId -> showHomeScreen((String) userId));
        // Only true signed-out values reach onSessionReady.
        disposables.add(
                asRxJava2Observable(userManager.observeSignedOut())
                        .filter(it -> it)
                        .subscribeOn(AppScopes.appScope)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onSessionReady)
                        .subscribe()
        );
        disposables.add(
                asRxJava2Observable(userManager.observeRefreshing())
                        .filter(it -> it)
                        .subscribeOn(AppScopes.appScope)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onUnauthorized)
                        .subscribe()
        );
        // NONE redirects are filtered out before handleImmediateRedirect.
        disposables.add(
                asRxJava2Observable(SharedModuleService.INSTANCE.observeImmediateRedirect())
                        .filter(it -> it != SharedModuleService.ImmediateRedirectType.NONE)
                        .subscribeOn(AppScopes.appScope)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::handleImmediateRedirect)
                        .subscribe()
        );
        // NONE update types are filtered out, so only real update requests open the dialog.
        disposables.add(
                asRxJava2Observable(ForceUpdateService.INSTANCE.updatesAsObservable())
                        .filter(it -> it != ForceUpdateType.NONE)
                        .subscribeOn(AppScopes.appScope)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::handleForceUpdate)
                        .subscribe()
        );
        // The ViewModel is scoped to this activity. Its settings and dismiss events are observed
        // with the activity as lifecycle owner.
        NavigationViewModel navViewModel = new ViewModelProvider(this).get(NavigationViewModel.class);
        navViewModel.getOpenSettingsEvent().observe(this, this::openAppSettings);
        navViewModel.getDismissEvent().observe(this, this::dismissDialogs);
        RedirectEvents redirectEvents = RedirectEvents.INSTANCE;
        disposables.add(
                asRxJava2Observable(redirectEvents.observeLoading())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setLoadingOverlay)
        );
        disposables.add(
                asRxJava2Observable(redirectEvents.observeResult())
                        .subscribe(event -> { })
        );
        disposables.add(
                asRxJava2Observable(AuthEventBus.INSTANCE.observeValues())
                        .subscribe(this::showToast)
        );
        disposables.add(
                asRxJava2Observable(SearchTextStore.INSTANCE.observeText())
                        .subscribe(this::copyToClipboard)
        );
        // Deep link redirects are received here but need no handling on this screen.
        DeepLinkService.INSTANCE.setListener(redirectType -> {
            switch (redirectType) {
                default:
                    break;
            }
        });
        // distinctUntilChanged keyed on the value itself drops repeated equal busy values before
        // they reach updateSupportVisibility. For example, the sequence true, true, false gives
        // two calls.
        disposables.add(
                asRxJava2Observable(userManager.observeBusy())
                        .distinctUntilChanged(it -> it)
                        .subscribeOn(AppScopes.appScope)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::updateSupportVisibility)
                        .subscribe()
        );
        // Uses the same repeat filter on configuration values before updateAvatarVisibility.
        disposables.add(
                asRxJava2Observable(SharedModuleConfiguration.INSTANCE.observeConfig())
                        .distinctUntilChanged(it -> it)
                        .subscribeOn(AppScopes.appScope)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::updateAvatarVisibility)
                        .subscribe()
        );
        disposables.add(
                asRxJava2Observable(userManager.observeSubscriptionTier())
                        .subscribeOn(AppScopes.appScope)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::loadAvatar)
                        .subscribe()
        );
        webToolsOverlay = findViewById(R.id.webTools);
        disposables.add(
                asRxJava2Observable(
                        webToolsViewModel.getRedirectObservable()
                ).subscribe(this::handleWebToolRedirect)
        );
        // The Compose overlay is attached only if the layout contains the webTools view.
        if (webToolsOverlay != null) {
            WebToolsOverlayComponentKt.attachWebToolsComponentToComposeView(
                    getResources(),
                    webToolsOverlay,
                    webToolsViewModel
            );
        }
    }

    /**
     * onOpenResource shows a long toast when the navigator resolves no fragment. Otherwise it
     * pushes the fragment. onOpenGame pushes a GamesFragment whatever game is passed.
     */
    private final FragmentNavigator.NavigatorListener navigatorListener = new FragmentNavigator.NavigatorListener() {
        @Override
        public void onOpenResource(ActiveGame bookUID) {
            Fragment book = fragmentNavigator.resolveFragment(bookUID);
            if (book == null) {
                Toast.makeText(
                        GridViewActivity.this,
                        R.string.resource_not_available,
                        Toast.LENGTH_LONG
                ).show();
            } else {
                getBackStack().push(book);
            }
        }

        @Override
        public void onOpenGame(GameType game) {
            getBackStack().push(new GamesFragment());
        }
    };

    @Override
    protected void onStackEmpty() {
        // When the back stack is empty and the tabs are hidden, as after the create-profile flow,
        // it reveals the main container and hides the create-profile container once the reveal
        // completes. The tab state is then restored.
        if (getBackStack().getEntryCount() == 0) {
            if (mainContainer.getVisibility() != View.VISIBLE) {
                ViewAnimations.reveal(mainContainer, this::hideCreateProfile);
            }
            restoreTabState();
        }
    }

    private void hideCreateProfile() {
        createProfileContainer.setVisibility(View.GONE);
    }

    private boolean isTransitionBlocked() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps the fragment manager from restoring
        // fragments, so the startup chain rebuilds the screen on every creation.
        super.onCreate(null);
        setContentView(R.layout.activity_grid_view);
        // Makes the volume keys adjust the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Each return to the foreground asks the shared module to run its launch check.
        foregroundListener = new ForegroundDetector.ForegroundListener() {
            @Override
            public void onBecameForeground() {
                if (!isTransitionBlocked()) {
                    SharedModuleService.INSTANCE.checkOnLaunch();
                }
            }

            @Override
            public void onBecameBackground() {}
        };
        ForegroundDetector.getInstance().addListener(foregroundListener);
        // Views and subscriptions are set up before the startup chain so that handleInitialScreen
        // finds its containers.
        initViews();
        disposables.add(
                asRxJava2Observable(SessionAuth.INSTANCE.observeLoggedIn())
                        .subscribe(this::onSplashVisibilityChanged)
        );
        // Startup chain. Initialization is given 5 seconds. A timeout or error becomes true, so
        // the chain continues. The steps after observeOn run their mapping functions on the main
        // thread. Errors from later steps, except billing, reach handleStartupError.
        disposables.add(
                App.getInstance().getAppComponent().awaitInitialization()
                        .timeout(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturnItem(true)
                        .flatMap(loggedIn -> restoreSession((Boolean) loggedIn))
                        .flatMap(books -> asRxJava2Single(
                                SharedModuleConfiguration.INSTANCE.migrateToKMM(
                                        SessionPrefs.getUserToken(),
                                        SessionPrefs.isSsoUser(),
                                        (List) books
                                )
                        ))
                        .flatMap(ready -> checkSubscription((Boolean) ready))
                        .flatMap(result -> loadBilling((Boolean) result))
                        .flatMap(token -> fetchAppConfig((String) token))
                        .subscribe(
                                screen -> handleInitialScreen((InitialScreenType) screen),
                                error -> handleStartupError((Throwable) error)
                        )
        );
    }

    @Override
    protected void onDestroy() {
        // Both containers are disposed and the listeners are removed so no callback reaches a
        // destroyed activity.
        disposables.dispose();
        stopDisposables.dispose();
        fragmentNavigator.setListener(null);
        ForegroundDetector.getInstance().removeListener(foregroundListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Branch re-initialization runs before the deep-link check, which may finish and restart
        // the activity.
        super.onNewIntent(intent);
        handleBranchForceSession(intent);
        handleNewDeepLink(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Deselects only when no overlay is on the back stack and the tabs are visible. onResume
        // uses the same condition to restore the tab.
        if (getBackStack().getEntryCount() == 0 && mainContainer.getVisibility() == View.VISIBLE) {
            deselectTab();
        }
        // Cleared after the deselect. A startup result arriving from now on finishes the activity.
        isResumed = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resetTabState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileUtils.refresh(this);
        // Shows a short no-connection toast on each resume while offline.
        if (connectivityChecker != null && !connectivityChecker.isOnline()) {
            Toast.makeText(
                    this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT
            ).show();
        }
        // Set before the pending action runs, so code it calls that checks isResumed sees the
        // activity as resumed.
        isResumed = true;
        if (pendingAction != null) {
            // The action runs first and is cleared afterwards. The early return skips the tab
            // restore for this resume.
            Runnable action = pendingAction;
            action.run();
            pendingAction = null;
            return;
        }
        if (getBackStack().getEntryCount() == 0 && mainContainer.getVisibility() == View.VISIBLE) {
            restoreTabState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Waits on app initialization again without handlers. The subscription is added to
        // disposables on each start and released only in onDestroy.
        disposables.add(
                App.getInstance().getAppComponent()
                        .awaitInitialization()
                        .subscribe()
        );
        // Starts the Branch session with the launch intent's data and the same callback used for
        // forced re-initialization.
        Branch.sessionBuilder(this)
                .withCallback(branchCallback)
                .withData(getIntent() != null ? getIntent().getData() : null)
                .init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses clear rather than dispose, so the container can accept new subscriptions after the
        // next start.
        stopDisposables.clear();
    }

    @Override
    public void selectGame(ActiveGame game) {
        fragmentNavigator.open(game);
    }

}
