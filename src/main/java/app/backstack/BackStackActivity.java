/*
 * Hosts a FragmentBackStack bound to the activity's container view and a LoadingOverlay, both
 * created in onCreate. Key and touch events are swallowed while the stack, or any nested child
 * stack, still has a transition or commit in flight, or while the overlay shows, so input cannot
 * start another navigation mid-change. Back presses go to the stack first and reach the default
 * behaviour only when nothing is stacked. A global layout listener reports changes of the window's
 * visible frame.
 */
package app.backstack;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quasadex.bookshelf.R;
import com.quasadex.bookshelf.utils.FileUtils;
import com.quasadex.bookshelf.utils.KeyboardUtils;
import com.quasadex.bookshelf.utils.LoadingOverlay;
import com.transifex.txnative.activity.TxBaseAppCompatActivity;

import androidx.transition.TransitionInflater;

public abstract class BackStackActivity extends TxBaseAppCompatActivity {
    /**
     * Frame seen on the previous layout pass; passes that leave it unchanged are ignored.
     */
    private final Rect lastVisibleFrame = new Rect();
    private final Rect visibleFrame = new Rect();
    private FragmentBackStack backStack;
    private LoadingOverlay loadingOverlay;

    /**
     * Runs on every global layout pass but forwards to FileUtils.onLayoutChanged only when the
     * visible display frame differs from the last one recorded.
     */
    private void onVisibleFrameChanged(View decorView) {
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        if (!lastVisibleFrame.equals(visibleFrame)) {
            lastVisibleFrame.set(visibleFrame);
            FileUtils.onLayoutChanged(this);
        }
    }

    /**
     * Wired as the stack's EmptyListener, which fires whenever the stack has no running
     * transitions and no uncommitted transactions, not only when it holds no entries.
     */
    protected abstract void onStackEmpty();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((backStack != null && backStack.hasPendingWork()) || (loadingOverlay != null && loadingOverlay.isShowing()))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the busy check, so a touch outside the focused view can still hide the
        // keyboard even when the event itself is swallowed.
        KeyboardUtils.hideKeyboardOnOutsideTouch(ev, getCurrentFocus());
        if ((backStack != null && backStack.hasPendingWork()) || (loadingOverlay != null && loadingOverlay.isShowing()))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    public FragmentBackStack getBackStack() {
        return backStack;
    }

    public LoadingOverlay getLoadingOverlay() {
        return loadingOverlay;
    }

    @Override
    public void onBackPressed() {
        if (backStack == null) {
            super.onBackPressed();
        } else if (!backStack.dispatchBackPressed()) {
            if (backStack.getEntryCount() > 0) {
                backStack.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backStack = new FragmentBackStack(this, getSupportFragmentManager(), TransitionInflater.from(this), R.id.a_girl_activity_container);
        backStack.setEmptyListener(this::onStackEmpty);
        loadingOverlay = new LoadingOverlay(this, TransitionInflater.from(this), R.id.a_girl_loading_overlay);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View decorView = findViewById(android.R.id.content);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onVisibleFrameChanged(decorView));
    }
}
