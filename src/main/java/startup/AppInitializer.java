package startup;

import android.app.Application;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/**
 * Marks the end of the application's own start-up, which the activity's start-up chain waits for.
 */
public final class AppInitializer {

    private static final SingleSubject<Boolean> initialized = SingleSubject.create();

    private AppInitializer() {
    }

    public static void init(Application application) {
        initialized.onSuccess(true);
    }

    public static Single<Boolean> awaitInitialization() {
        return initialized;
    }
}
