/*
 * Packs an IntentSenderRequest into a plain Intent, using the action and extra key defined on
 * StartActivityContract. Results come back unchanged as an ActivityResult.
 */
package activity.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

class StartIntentSenderContract : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
    companion object

    override fun createIntent(context: Context, input: IntentSenderRequest): Intent {
        // The context is not used. The whole request is stored as a Parcelable extra.
        return Intent(StartActivityContract.ACTION_INTENT_SENDER_REQUEST)
            .putExtra(StartActivityContract.EXTRA_INTENT_SENDER_REQUEST, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
