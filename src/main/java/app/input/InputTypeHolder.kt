/*
 * Keeps the current input type in Compose mutable state, so composables reading getInputType
 * recompose after setInputType changes it.
 */
package app.input

import app.callback.Callback
import androidx.compose.runtime.mutableStateOf

class InputTypeHolder(inputType: InputType, private val config: Callback) : InputSource{
    private val inputTypeState = mutableStateOf(inputType)
    override fun getInputType(): InputType = inputTypeState.value
    fun setInputType(type: InputType) {
        inputTypeState.value = type
    }
}
