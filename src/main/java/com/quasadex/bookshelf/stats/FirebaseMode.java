package com.quasadex.bookshelf.stats;

/**
 * Whether an event is also sent to Firebase; most events are not, the few marked enabledMode() are.
 */
public enum FirebaseMode {
  ENABLED,
  DISABLED;

  public static FirebaseMode enabledMode() {
    return ENABLED;
  }

  public static FirebaseMode defaultMode() {
    return DISABLED;
  }
}
