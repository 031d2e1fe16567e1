// Stand-in for Transifex Native's AndroidMissingPolicy (SDK not served here): a missing translation falls back to the app's own string.
package com.transifex.txnative.missingpolicy;

public class AndroidMissingPolicy {
    public AndroidMissingPolicy() {
    }
}
