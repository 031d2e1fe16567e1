/*
 * Keeps an ordered list of entries over one FragmentManager container, where the top entry's
 * fragment is the added one: pushing removes the previous top and adds the new fragment, popping
 * removes the top and adds back the one beneath. Every change goes through commitTransition, which
 * attaches enter and exit transitions and tracks running transitions and uncommitted transactions;
 * while either is open hasPendingWork reports busy, and when both drain the EmptyListener fires.
 * Each entry also keeps a requested orientation, the transitions to replay on pop and a
 * ViewModelStore cleared once it leaves. Back presses and orientation requests recurse into the
 * child stack of a top fragment implementing BackStackHost.
 */
package app.backstack;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelStore;

import com.quasadex.bookshelf.R;
import com.quasadex.bookshelf.navigation.FragmentContainerView;
import com.quasadex.bookshelf.utils.KeyboardUtils;

import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionListenerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentBackStack {
    /**
     * Holds BackStackEntry objects, bottom first; the last element is the top.
     */
    private final List entries = new ArrayList();
    /**
     * Fragments whose enter or exit transition has started but not yet ended.
     */
    private final Set transitioningFragments = new HashSet();
    /**
     * Transactions committed whose posted onTransitionFinished has not yet run.
     */
    private final Set pendingTransactions = new HashSet();
    /**
     * Bound to the looper of the thread that constructs the stack; callbacks posted here run on
     * that thread.
     */
    private final Handler handler = new Handler();
    private final Activity activity;
    private final int containerId;
    private final FragmentManager fragmentManager;
    private final TransitionInflater transitionProvider;
    private EmptyListener emptyListener;
    /**
     * Orientation reapplied when a pop empties the stack, seeded from the activity's requested
     * orientation at construction.
     */
    private int savedOrientation;

    public FragmentBackStack(Activity activity, FragmentManager fragmentManager, TransitionInflater transitionProvider,
                             int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.transitionProvider = transitionProvider;
        this.containerId = containerId;
        this.savedOrientation = activity.getRequestedOrientation();
    }

    private View findFocusedView() {
        View focusedView = activity.getCurrentFocus();
        // Falls back to the content view so hideKeyboard gets a view even when nothing has focus.
        return (focusedView != null) ? focusedView : activity.findViewById(android.R.id.content);
    }

    private void onFragmentsRemoved(List viewModelStores) {
        for (Object viewModelStore : viewModelStores) {
            ((ViewModelStore) viewModelStore).clear();
        }
    }

    /**
     * Runs after a commit. If the leaving fragment was removed and no transition holds it, its
     * stores are cleared and its view unregistered here, covering the case where its exit
     * transition is not running.
     */
    private void onTransitionFinished(FragmentTransaction fragmentTransaction, Fragment fragment, List fragmentViewModelStores, FragmentContainerView fragmentContainerView, View view) {
        pendingTransactions.remove(fragmentTransaction);
        if (fragment != null && !fragment.isAdded() && !transitioningFragments.contains(fragment)) {
            onFragmentsRemoved(fragmentViewModelStores);
            fragmentContainerView.unregisterView(view);
        }
        // Also fires for a change that had no transitions at all, since only the open sets are
        // checked.
        if (transitioningFragments.isEmpty() && pendingTransactions.isEmpty()) {
            notifyStackEmpty();
        }
    }

    private void postTransitionFinished(FragmentTransaction fragmentTransaction, Fragment fragment, List fragmentViewModelStores, FragmentContainerView fragmentContainerView, View view) {
        // Runs the check on a later turn of the handler's queue instead of inside the commit
        // callback.
        handler.post(() -> onTransitionFinished(fragmentTransaction, fragment, fragmentViewModelStores, fragmentContainerView, view));
    }

    private void notifyStackEmpty() {
        if (emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    /**
     * fragment is the leaving fragment and enterTransition the entering one; exitTransition and
     * enterTransitionAnim are transition resource ids. A non-null orientation is applied as the
     * exit transition starts, and fragmentViewModelStores are cleared when it ends.
     */
    private void commitTransition(Fragment fragment, int exitTransition, Fragment enterTransition, int enterTransitionAnim, String[] sharedElementNames, int sharedEnterAnim, Integer orientation, List fragmentViewModelStores) {
        // Looked up through the activity, so the container view must already be in the activity's
        // window.
        FragmentContainerView fragmentContainerView = (FragmentContainerView) activity.findViewById(containerId);
        FragmentTransaction fragmentTransactionRef = fragmentManager.beginTransaction();
        // Reordering lets the removal and addition run as one change, which shared element
        // transitions between the two fragments need.
        fragmentTransactionRef.setReorderingAllowed(true);
        View view = (fragment != null) ? fragment.getView() : null;
        if (fragment != null) {
            // With the hold transition the leaving view is registered with the container; it is
            // unregistered when the exit ends or in onTransitionFinished.
            if (exitTransition == R.transition.hold) {
                fragmentContainerView.registerView(view);
            }
            final Transition exitFragmentTransition = transitionProvider.inflateTransition(exitTransition);

            exitFragmentTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Orientation is null for pushes, so only pops and replaces restore one, at
                    // the moment the leaving fragment starts to exit.
                    if (orientation != null) {
                        setOrientation(orientation);
                    }
                    transitioningFragments.add(fragment);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Clears the stores of every entry popped in this change, not only the leaving
                    // fragment's.
                    onFragmentsRemoved(fragmentViewModelStores);
                    fragmentContainerView.unregisterView(view);
                    transitioningFragments.remove(fragment);
                    // The listener fires only when no other transition or transaction of this
                    // stack is still open.
                    if (transitioningFragments.isEmpty() &&
                            pendingTransactions.isEmpty()) {
                        notifyStackEmpty();
                    }
                }
            });
            fragment.setExitTransition(exitFragmentTransition);
            fragmentTransactionRef.remove(fragment);
        }

        // Null when a pop empties the stack, in which case only the removal runs.
        if (enterTransition != null) {
            Transition enterFragmentTransition = transitionProvider.inflateTransition(enterTransitionAnim);
            enterFragmentTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    transitioningFragments.add(enterTransition);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    transitioningFragments.remove(enterTransition);
                    if (transitioningFragments.isEmpty() && pendingTransactions.isEmpty()) {
                        notifyStackEmpty();
                    }
                }
            });
            enterTransition.setEnterTransition(enterFragmentTransition);
            // Shared views are found anywhere in the window by tag and added under their
            // transition names; tags matching no view are skipped.
            if (sharedElementNames != null) {
                Transition sharedElementFragmentTransition = transitionProvider.inflateTransition(sharedEnterAnim);
                enterTransition.setSharedElementEnterTransition(sharedElementFragmentTransition);
                for (String sharedElementName : sharedElementNames) {
                    View sharedView = activity.getWindow().getDecorView().findViewWithTag(sharedElementName);
                    if (sharedView != null) {
                        fragmentTransactionRef.addSharedElement(sharedView, sharedView.getTransitionName());
                    }
                }
            }
            // On pop this adds back the fragment that was removed when something was pushed over
            // it.
            fragmentTransactionRef.add(containerId, enterTransition);
        }

        // runOnCommit has to be registered before commit; adding to pendingTransactions first
        // makes hasPendingWork report busy right away.
        fragmentTransactionRef.runOnCommit(() -> postTransitionFinished(fragmentTransactionRef, fragment, fragmentViewModelStores, fragmentContainerView, view));
        pendingTransactions.add(fragmentTransactionRef);
        // Allowing state loss lets navigation commit even after the activity's state was saved, at
        // the cost of that change not being restored.
        fragmentTransactionRef.commitAllowingStateLoss();
    }

    /**
     * Pops up to count entries from the top, stopping early at an entry whose fragment class
     * equals cls (null lets every class go). Count 1 pops one entry; Integer.MAX_VALUE with null
     * cls empties the stack. The first popped fragment is the one that visibly leaves, and every
     * popped store is collected for clearing. A given newFragment is then pushed with the
     * remaining top's orientation; otherwise the new top re-enters.
     */
    private void replaceTop(Class cls, int count, int exitTransition, int enterTransition, String[] sharedElementNames, int sharedEnterAnim, Fragment newFragment, int newFragmentEnterAnim, int newFragmentExitAnim) {
        Fragment enteringFragment;
        List removedViewModelStores = new ArrayList();
        Fragment exitingFragment = null;
        int remaining = count;
        while (!entries.isEmpty() && remaining > 0 && (cls == null || !cls.equals(((BackStackEntry) entries.get(entries.size() - 1)).fragment.getClass()))) {
            remaining--;
            BackStackEntry backStackEntry = (BackStackEntry) entries.get(entries.size() - 1);
            entries.remove(entries.size() - 1);
            if (exitingFragment == null) {
                exitingFragment = backStackEntry.fragment;
            }
            removedViewModelStores.add(backStackEntry.viewModelStore);
        }
        // The new top's recorded orientation, or savedOrientation when every entry was popped.
        int orientation = savedOrientation;
        if (!entries.isEmpty()) {
            orientation = ((BackStackEntry) entries.get(entries.size() - 1)).orientation;
        }
        if (newFragment != null) {
            entries.add(new BackStackEntry(newFragment, newFragmentEnterAnim, newFragmentExitAnim, sharedElementNames, sharedEnterAnim, orientation));
            enteringFragment = newFragment;
        } else if (!entries.isEmpty()) {
            enteringFragment = ((BackStackEntry) entries.get(entries.size() - 1)).fragment;
        } else {
            // Stack empty and no new fragment: newFragment is null here, so nothing enters.
            enteringFragment = newFragment;
        }
        commitTransition(exitingFragment, exitTransition, enteringFragment, enterTransition, sharedElementNames, sharedEnterAnim, orientation, removedViewModelStores);
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Records the orientation on the top entry so popping back to it restores it; with no entries
     * it becomes savedOrientation. For example, A at portrait requests landscape, B is pushed with
     * landscape and requests portrait; popping B reapplies landscape.
     */
    public void setOrientation(int orientation) {
        if (!entries.isEmpty()) {
            BackStackEntry topEntry = (BackStackEntry) entries.get(entries.size() - 1);
            topEntry.orientation = orientation;
            if (topEntry.fragment instanceof BackStackHost) {
                FragmentBackStack childFragmentBackStack = ((BackStackHost) topEntry.fragment).getChildFragmentBackStack();
                if (childFragmentBackStack != null) {
                    // Refused while the child stack has entries; an empty child stack only takes
                    // the value as its savedOrientation.
                    if (childFragmentBackStack.getEntryCount() > 0) {
                        throw new IllegalStateException("Cannot set orientation of this fragment back stack while its child fragment back stack is non-empty");
                    }
                    childFragmentBackStack.savedOrientation = orientation;
                }
            }
        } else {
            savedOrientation = orientation;
        }
        // Applied to the activity in every branch, right away.
        activity.setRequestedOrientation(orientation);
    }

    public void pop(int exitTransition) {
        // Pops every entry, not only the top, because popAndReplace uses an unlimited count.
        popAndReplace(null, R.transition.none, exitTransition, R.transition.none, R.transition.none);
    }

    public void popAndReplace(Fragment newFragment, int enterTransition, int exitTransition, int newFragmentEnterAnim, int newFragmentExitAnim) {
        // Throws on an empty stack; callers check getEntryCount first.
        if (entries.isEmpty()) {
            throw new IllegalStateException("Back stack does not contain fragments");
        }
        KeyboardUtils.hideKeyboard(findFocusedView());
        // Integer.MAX_VALUE with no stop class clears all entries, so a given newFragment becomes
        // the only one, taking savedOrientation.
        replaceTop(null, Integer.MAX_VALUE, exitTransition, enterTransition, null, R.transition.none, newFragment, newFragmentEnterAnim, newFragmentExitAnim);
    }

    public boolean containsFragmentOfClass(Class cls) {
        // Compares exact classes, so subclasses of cls do not match.
        for (BackStackEntry backStackEntry : (List<BackStackEntry>) entries) {
            if (backStackEntry.fragment.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the innermost stack the first chance: a top host's child stack dispatches recursively,
     * then pops its own top if it has one, and only then is the host's onBackPressed asked. False
     * when the stack is empty or its top is not a BackStackHost, leaving the pop to the caller.
     */
    public boolean dispatchBackPressed() {
        if (!entries.isEmpty()) {
            Fragment fragment = ((BackStackEntry) entries.get(entries.size() - 1)).fragment;
            if (fragment instanceof BackStackHost) {
                BackStackHost backStackHost = (BackStackHost) fragment;
                FragmentBackStack childFragmentBackStack = backStackHost.getChildFragmentBackStack();
                if (childFragmentBackStack != null) {
                    if (childFragmentBackStack.dispatchBackPressed()) {
                        return true;
                    }
                    if (childFragmentBackStack.getEntryCount() > 0) {
                        childFragmentBackStack.popBackStack();
                        return true;
                    }
                }
                return backStackHost.onBackPressed();
            }
            return false;
        }
        return false;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Class getTopFragmentClass() {
        if (entries.isEmpty()) {
            return null;
        }
        return ((BackStackEntry) entries.get(entries.size() - 1)).fragment.getClass();
    }

    public ViewModelStore getViewModelStore(Fragment fragment) {
        return null;
    }

    /**
     * Busy if this stack has a running transition or open transaction, or, recursively, if the top
     * host's child stack does; child stacks of lower entries are not checked.
     */
    public boolean hasPendingWork() {
        boolean pending = !transitioningFragments.isEmpty() || !pendingTransactions.isEmpty();
        if (!entries.isEmpty()) {
            Fragment fragment = ((BackStackEntry) entries.get(entries.size() - 1)).fragment;
            if (fragment instanceof BackStackHost) {
                FragmentBackStack childFragmentBackStack = ((BackStackHost) fragment).getChildFragmentBackStack();
                if (childFragmentBackStack != null) {
                    return pending | childFragmentBackStack.hasPendingWork();
                }
                return pending;
            }
            return pending;
        }
        return pending;
    }

    /**
     * Pops exactly one entry, replaying what was recorded at its push: its exitTransition for the
     * leaving fragment, its enterTransition for the re-entering one, and its shared elements.
     */
    public void popBackStack() {
        if (entries.isEmpty()) {
            throw new IllegalStateException("Back stack does not contain fragments");
        }
        KeyboardUtils.hideKeyboard(findFocusedView());
        BackStackEntry backStackEntry = (BackStackEntry) entries.get(entries.size() - 1);
        replaceTop(null, 1, backStackEntry.exitTransition, backStackEntry.enterTransition, backStackEntry.sharedElementNames, backStackEntry.sharedEnterAnim, null, R.transition.none, R.transition.none);
    }

    public void push(Fragment fragment) {
        // The new fragment fades in while the old one holds; the entry records none and fade_out,
        // so a pop fades it out over the re-added fragment, which has no enter animation.
        pushWithAnims(fragment, R.transition.fade_in, R.transition.hold, R.transition.none, R.transition.fade_out);
    }

    public void pushWithAnim(Fragment fragment, int enterTransition, int exitTransition) {
        // The same pair animates the push and is recorded to animate the pop.
        pushWithAnims(fragment, enterTransition, exitTransition, enterTransition, exitTransition);
    }

    public void pushWithAnims(Fragment fragment, int enterTransition, int exitTransition, int newFragmentEnterAnim, int newFragmentExitAnim) {
        pushWithSharedElements(fragment, enterTransition, exitTransition, newFragmentEnterAnim, newFragmentExitAnim, null, R.transition.none);
    }

    public void pushWithSharedElements(Fragment fragment, int enterTransition, int exitTransition, int newFragmentEnterAnim, int newFragmentExitAnim, String[] sharedElementNames, int sharedEnterAnim) {
        KeyboardUtils.hideKeyboard(findFocusedView());
        Fragment topFragment = !entries.isEmpty() ? ((BackStackEntry) entries.get(entries.size() - 1)).fragment : null;
        // The entry starts with the orientation currently requested; a later setOrientation while
        // it is on top overwrites it.
        BackStackEntry backStackEntry = new BackStackEntry(fragment, newFragmentEnterAnim, newFragmentExitAnim, sharedElementNames, sharedEnterAnim, activity.getRequestedOrientation());
        entries.add(backStackEntry);
        // Nothing is cleared on push since the covered entry stays in the list, and a null
        // orientation leaves the activity's orientation alone.
        commitTransition(topFragment, exitTransition, backStackEntry.fragment, enterTransition, sharedElementNames, sharedEnterAnim, null, new ArrayList());
    }

    public interface EmptyListener {
        void onEmpty();
    }

    /**
     * enterTransition and exitTransition here are the ones used when this entry is popped, not the
     * ones its push ran with.
     */
    private static class BackStackEntry {
        public final Fragment fragment;
        public final ViewModelStore viewModelStore;
        public final int enterTransition;
        public final int exitTransition;
        public final String[] sharedElementNames;
        public final int sharedEnterAnim;
        /**
         * Mutable so setOrientation can update it while the entry is on top.
         */
        public int orientation;

        public BackStackEntry(Fragment fragment, int enterTransition, int exitTransition, String[] sharedElementNames, int sharedEnterAnim, int orientation) {
            this.fragment = fragment;
            // A fresh store per entry, cleared once the entry is popped and its fragment has left.
            this.viewModelStore = new ViewModelStore();
            this.enterTransition = enterTransition;
            this.exitTransition = exitTransition;
            this.sharedElementNames = sharedElementNames;
            this.sharedEnterAnim = sharedEnterAnim;
            this.orientation = orientation;
        }
    }
}
