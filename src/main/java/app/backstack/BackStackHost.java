/*
 * Exposes a fragment's nested back stack and its own back handling.
 */
package app.backstack;

public interface BackStackHost {
    FragmentBackStack getChildFragmentBackStack();

    boolean onBackPressed();
}
