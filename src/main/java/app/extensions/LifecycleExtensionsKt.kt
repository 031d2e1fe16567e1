package app.extensions

import androidx.lifecycle.E_2
import app.json.JsonLdTokenizer
import com.quasadex.bookshelf.utils.ObservableLiveData

/**
 * Wraps the tokenizer in a new ObservableLiveData on every call.
 */
fun JsonLdTokenizer.toLifecycleOwner(): E_2 {
    return ObservableLiveData(this)
}
