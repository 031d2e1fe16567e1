// Stand-in for Branch's link service (Branch SDK not served here): no link is its own, so a session opened with a link
// hands that link on as `+non_branch_link` (`+clicked_branch_link` false), once per intent as the SDK does (it marks the
// activity's intent "branch_used"); a session opened without one has no parameters.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        /** The session's referring parameters: the link it was opened with, as a link that isn't Branch's. */
        public void init() {
            if (callback != null) {
                JSONObject params = new JSONObject();
                Intent intent = activity.getIntent();
                if (data != null && (intent == null || !intent.getBooleanExtra("branch_used", false))) {
                    try {
                        params.put("+non_branch_link", data.toString()).put("+clicked_branch_link", false);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    if (intent != null) {
                        intent.putExtra("branch_used", true);
                    }
                }
                callback.onInitFinished(params, null);
            }
        }

        public void reInit() {
            init();
        }
    }
}
