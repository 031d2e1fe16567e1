/*
 * Uses a caller-built Intent as the launch intent unchanged and wraps the returned code and intent
 * in an ActivityResult.
 */
package activity.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ActivityResultContract] that launches the given [Intent] as it is.
 */
class StartActivityContract : ActivityResultContract<Intent, ActivityResult>() {
    companion object {
        /**
         * StartIntentSenderContract uses this action and extra key to tag the intent that carries
         * its request.
         */
        const val ACTION_INTENT_SENDER_REQUEST =
            "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"

        const val EXTRA_INTENT_SENDER_REQUEST =
            "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"
    }

    override fun createIntent(context: Context, input: Intent) = input

    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
