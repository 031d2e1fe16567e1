package animation;

import android.view.View;

/**
 * Small view animations of the shell.
 */
public abstract class ViewAnimations {

    /**
     * Shows the view by fading it in over 300 ms, then runs onEnd.
     */
    public static void reveal(View view, Runnable onEnd) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f)
                .setDuration(300)
                .withEndAction(onEnd)
                .start();
    }
}
