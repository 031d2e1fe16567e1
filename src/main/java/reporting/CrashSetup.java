package reporting;

/**
 * Crash reporting set-up, run once by the app after it has configured Crashlytics. Crashlytics
 * records uncaught errors itself, so nothing more is installed here.
 */
public class CrashSetup {

    public static final CrashSetup instance = new CrashSetup();

    public void init() {
    }
}
