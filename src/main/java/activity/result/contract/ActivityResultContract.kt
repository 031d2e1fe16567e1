package activity.result.contract

import android.content.Context
import android.content.Intent

/**
 * Contract for starting activities.
 *
 * Turns an input into an [Intent] to launch, and a result code with an optional [Intent]
 * back into an output.
 *
 * @param I type of the input required to launch
 * @param O type of the result produced by this action
 */
abstract class ActivityResultContract<I, O> {

    /**
     * Create an intent for the given context and input.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert a result code and the intent that came back with it to an output value.
     *
     * @param resultCode arbitrary value originated from response
     * @param intent intent originated from response
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Returns a result that is available without launching anything, or null if the
     * request has to be launched. By default there is no such result.
     *
     * @param context a Context object used for further evaluation of the operational result.
     * @param input the same input that pass to launch().
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null

    /**
     * See [getSynchronousResult].
     */
    class SynchronousResult<T>(val value: T)
}
