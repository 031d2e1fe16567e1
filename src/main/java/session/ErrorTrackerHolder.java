package session;

import io.reactivex.Single;

import startup.AppInitializer;

/**
 * The application's component, handed to the activity: it tells when the app has finished
 * initialising.
 */
public class ErrorTrackerHolder {

    /** The store's subscription products the subscribe screen offers. */
    public final SubscriptionRepository subscriptionRepository = new SubscriptionRepository();

    /**
     * Emits true once the application's start-up has run; an activity started before then waits.
     */
    public Single<Boolean> awaitInitialization() {
        return AppInitializer.awaitInitialization();
    }
}
