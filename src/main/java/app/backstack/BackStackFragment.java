/*
 * Gives a fragment its own child FragmentBackStack, driven by the child fragment manager and shown
 * in a container with a generated id laid over the fragment's view. The activity's stack and
 * loading overlay are reached through BackStackActivity, and the stack holding this fragment
 * through a parent BackStackFragment. View model stores and orientation requests go to the nearest
 * enclosing stack: the parent fragment's child stack first, then the activity's stack. onCreate
 * must run before onViewCreated, since the container id is generated there.
 */
package app.backstack;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStore;

import com.quasadex.bookshelf.R;
import com.quasadex.bookshelf.navigation.FragmentContainerView;
import com.quasadex.bookshelf.utils.LoadingOverlay;

import androidx.transition.TransitionInflater;

public abstract class BackStackFragment extends Fragment implements BackStackHost {
    private int mChildFragmentContainerId;
    private FragmentBackStack mChildFragmentBackStack;

    private ViewModelStore viewModelStoreOf(FragmentBackStack fragmentBackStack) {
        return fragmentBackStack != null ? fragmentBackStack.getViewModelStore(this) : null;
    }

    @Override
    public FragmentBackStack getChildFragmentBackStack() {
        return mChildFragmentBackStack;
    }

    public FragmentBackStack getFragmentBackStack() {
        FragmentActivity activity = getActivity();
        // Null while detached or when hosted by an activity that is not a BackStackActivity.
        return (activity instanceof BackStackActivity) ? ((BackStackActivity) activity).getBackStack() : null;
    }

    public LoadingOverlay getLoadingOverlay() {
        FragmentActivity activity = getActivity();
        return (activity instanceof BackStackActivity) ? ((BackStackActivity) activity).getLoadingOverlay() : null;
    }

    public FragmentBackStack getParentFragmentBackStack() {
        Fragment parentFragment = getParentFragment();
        // Null for a top-level fragment, whose parent is not a BackStackFragment; callers then
        // fall back to the activity's stack.
        return (parentFragment instanceof BackStackFragment) ? ((BackStackFragment) parentFragment).getChildFragmentBackStack() : null;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        ViewModelStore viewModelStore = viewModelStoreOf(getParentFragmentBackStack());
        if (viewModelStore == null) {
            // Without a parent back stack, fall back to the activity's back stack.
            viewModelStore = viewModelStoreOf(getFragmentBackStack());
        }
        // When neither enclosing stack supplies a store, the fragment's own default store is used.
        return (viewModelStore != null) ? viewModelStore : super.getViewModelStore();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets FragmentBackStack.dispatchBackPressed report the press as
        // unhandled; subclasses return true to consume it.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh id per instance keeps the containers of nested fragments distinct in the
        // activity's view hierarchy, where FragmentBackStack looks them up by id.
        mChildFragmentContainerId = View.generateViewId();
        mChildFragmentBackStack = new FragmentBackStack(requireActivity(), getChildFragmentManager(),
                TransitionInflater.from(requireContext()), mChildFragmentContainerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A root view that is not a ViewGroup gets no child container, so the child stack then has
        // no container view to find.
        if (view instanceof ViewGroup) {
            // Full-size container that hosts the child fragments on top of this fragment's view.
            FragmentContainerView childFragmentContainerView = new FragmentContainerView(view.getContext());
            childFragmentContainerView.setId(mChildFragmentContainerId);
            // The elevation draws child fragments above this fragment's own views.
            childFragmentContainerView.setElevation(getResources().getDimension(R.dimen.child_stack_elevation));
            ((ViewGroup) view).addView(childFragmentContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOrientation(int orientation) {
        // Targets the stack this fragment sits in, so the orientation is recorded on this
        // fragment's entry there.
        FragmentBackStack fragmentBackStack = getParentFragmentBackStack();
        if (fragmentBackStack == null) {
            fragmentBackStack = getFragmentBackStack();
        }
        if (fragmentBackStack != null) {
            fragmentBackStack.setOrientation(orientation);
        }
    }
}
