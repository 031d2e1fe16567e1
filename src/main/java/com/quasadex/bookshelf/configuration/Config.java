package com.quasadex.bookshelf.configuration;

/**
 * The app's own settings, read through App.getConfig(). No setting source sets them, so a
 * recording has no time limit.
 */
public class Config {

    public static class RecordingTimeout {
        public final boolean enabled;
        public final int timeoutMs;

        public RecordingTimeout(boolean enabled, int timeoutMs) {
            this.enabled = enabled;
            this.timeoutMs = timeoutMs;
        }
    }

    private final RecordingTimeout recordingTimeout = new RecordingTimeout(false, 0);

    public RecordingTimeout getRecordingTimeout() {
        return recordingTimeout;
    }
}
