package navigation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-wide navigation events: open the app's system settings, or dismiss the dialogs shown.
 */
public class NavigationViewModel extends ViewModel {

    private final MutableLiveData<Void> openSettingsEvent = new MutableLiveData<>();

    private final MutableLiveData<Void> dismissEvent = new MutableLiveData<>();

    public LiveData<Void> getOpenSettingsEvent() {
        return openSettingsEvent;
    }

    public LiveData<Void> getDismissEvent() {
        return dismissEvent;
    }
}
