package navigation;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.quasadex.shared.games.GameType;

import games.ActiveGame;

/**
 * Turns a selected reading activity into navigation: a game of a known type is opened as a game,
 * anything else as a resource, which the listener resolves to a fragment.
 */
public class FragmentNavigator {

    public interface NavigatorListener {
        void onOpenResource(ActiveGame resource);

        void onOpenGame(GameType game);
    }

    private final Activity activity;
    private NavigatorListener listener;

    public FragmentNavigator(Activity activity) {
        this.activity = activity;
    }

    public void setListener(NavigatorListener listener) {
        this.listener = listener;
    }

    public void open(ActiveGame game) {
        if (listener == null) {
            return;
        }
        if (game.getType() != GameType.NOT_AVAILABLE) {
            listener.onOpenGame(game.getType());
        } else {
            listener.onOpenResource(game);
        }
    }

    /**
     * No fragment opens a resource that is not a game.
     */
    public Fragment resolveFragment(ActiveGame resource) {
        return null;
    }
}
