/*
 * Callback interface notified of a new Version and of state changes with a flag.
 */
package app.version;

public interface VersionListener {

    void onVersionChanged(Version version);

    void onStateChanged(int newState, boolean flag);
}
