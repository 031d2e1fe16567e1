/*
 * A ViewModelProvider factory that builds VoiceRecorderGameViewModel from the application and one
 * game response.
 */
package viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quasadex.bookshelf.games.VoiceRecorderGameViewModel
import com.quasadex.shared.games.model.ReaderPublicationResponse

/**
 * Makes the voice recorder game's view model for one game.
 */
class VoiceRecorderViewModelFactory(
    private val application: Application,
    private val game: ReaderPublicationResponse,
) : ViewModelProvider.Factory {
    /**
     * Returns the same model type whatever modelClass is asked for; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        VoiceRecorderGameViewModel(application, game) as T
}
