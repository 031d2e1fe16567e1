package base

import androidx.lifecycle.ViewModel

/**
 * Root of the shared view models: an androidx ViewModel with a hook that subclasses run from init.
 */
abstract class ViewModelBase : ViewModel() {
    protected open fun initialize() {}
}
