package common;

/**
 * App-wide switch for features still being rolled out; the app sets it at start-up.
 */
public class FeatureToggle {

    public static final FeatureToggle instance = new FeatureToggle();

    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
