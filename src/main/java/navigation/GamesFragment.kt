package navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.backstack.BackStackFragment
import com.badoo.reaktive.single.subscribe
import com.quasadex.bookshelf.games.VoiceRecorderGameFragment
import com.quasadex.shared.games.GamesService
import com.quasadex.shared.games.model.ReaderPublicationResponse

/**
 * Opens the student's active game on its child stack: a read-aloud game opens the voice recorder.
 * Without such a game it leaves the stack again.
 */
class GamesFragment : BackStackFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GamesService.getActiveGame().subscribe(onSuccess = { game ->
            if (!isAdded) return@subscribe
            if (game is ReaderPublicationResponse) {
                childFragmentBackStack.push(VoiceRecorderGameFragment(game))
            } else {
                fragmentBackStack?.popBackStack()
            }
        })
    }
}
