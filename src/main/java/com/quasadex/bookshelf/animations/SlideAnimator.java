/*
 * Slides a view into or out of place along one axis with ViewPropertyAnimator, optionally fading
 * it and toggling its visibility. The public slideIn and slideOut always pass translateFade as
 * true to doSlideIn and doSlideOut. Those check the distance, cancel any running animation, move
 * the view to a valid start offset if its current one is out of range, and then hand off to the X
 * or Y worker. The workers scale the system short animation time by the fraction of the distance
 * still to travel, so a view stopped halfway finishes in half the time. Direction names the way
 * the view moves: LEFT and UP travel toward negative translation.
 */
package com.quasadex.bookshelf.animations;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public abstract class SlideAnimator {

  /**
   * Direction of the slide.
   */
  public enum Direction {
    LEFT, RIGHT, UP, DOWN
  }

  private static void slideInX(final View v, int distance, boolean alpha, Runnable slideInEnd) {

    final float startPosX = v.getTranslationX();
    // Example: if the short time is 200 and the view sits 150 away with distance 300, the duration
    // is 200 * 0.5 = 100. Multiplying by 1f forces float division.
    final int duration = (int) (v.getResources()
        .getInteger(android.R.integer.config_shortAnimTime)
        * Math.abs(startPosX / (1f * distance)));


    if (alpha) {

      decelerateAnimator(v, duration)
          .translationX(0)
          .alpha(1f)
          .withEndAction(slideInEnd);
    } else {

      decelerateAnimator(v, duration)
          .translationX(0)
          .withEndAction(slideInEnd);
    }


  }

  private static void slideOutX(final View v, int distance, boolean fade, final Runnable slideOutEnd) {
    final float startPosX = v.getTranslationX();
    // distance is signed here, since LEFT and UP pass -distance. With distance -300 and start -100
    // the fraction is |(-300 + 100) / -300|, which is 2/3 of the short time.
    final int duration = (int) (v.getResources().getInteger(android.R.integer.config_shortAnimTime)
        * Math.abs((distance - startPosX) / (1f * distance)));

    if (fade) {
      accelerateAnimator(v, duration)
          .translationX(distance)
          .alpha(0)
          .withEndAction(() -> {
            // After a faded slide-out the view is left GONE at rest position. A following slideIn
            // treats 0 as out of range and moves the view back to its start offset.
            v.setTranslationX(0f);
            v.setVisibility(View.GONE);
            // slideOut passes null as the runnable, so this check is needed.
            if (slideOutEnd != null) {
              slideOutEnd.run();
            }
          });
    } else {
      accelerateAnimator(v, duration)
          .translationX(distance)
          .withEndAction(() -> {
            // Without fading, the view stays visible but snaps back to 0 when the slide finishes.
            v.setTranslationX(0f);
            if (slideOutEnd != null) {
              slideOutEnd.run();
            }
          });
    }
  }

  private static ViewPropertyAnimator decelerateAnimator(View v, int duration) {
    return v.animate().setInterpolator(new DecelerateInterpolator()).setDuration(duration);
  }

  private static ViewPropertyAnimator accelerateAnimator(View v, int duration) {
    return v.animate().setInterpolator(new AccelerateInterpolator()).setDuration(duration);
  }


  private static void slideInY(final View v, int distance, boolean alpha, Runnable slideInEnd) {
    final float startPosX = v.getTranslationY();
    final int duration = (int) (v.getResources()
        .getInteger(android.R.integer.config_shortAnimTime)
        * Math.abs(startPosX / (1f * distance)));
    if (alpha) {

      decelerateAnimator(v, duration)
          .translationY(0)
          .alpha(1f)
          .withEndAction(slideInEnd);
    } else {

      decelerateAnimator(v, duration)
          .translationY(0)
          .withEndAction(slideInEnd);
    }
  }

  private static void slideOutY(final View v, int distance, boolean fade, final Runnable slideOutEnd) {
    final float startPosX = v.getTranslationY();
    final int duration = (int) (v.getResources().getInteger(android.R.integer.config_shortAnimTime)
        * Math.abs((distance - startPosX) / (1f * distance)));

    if (fade) {
      accelerateAnimator(v, duration)
          .translationY(distance)
          .alpha(0)
          .withEndAction(() -> {
            v.setTranslationY(0f);
            v.setVisibility(View.GONE);
            if (slideOutEnd != null) {
              slideOutEnd.run();
            }
          });
    } else {
      accelerateAnimator(v, duration)
          .translationY(distance)
          .withEndAction(() -> {
            v.setTranslationY(0f);
            if (slideOutEnd != null) {
              slideOutEnd.run();
            }
          });
    }
  }


  private static void setTranslationXAndAlpha(View v, int translation, Float alpha) {
    v.setTranslationX(translation);

    // A null alpha leaves the current alpha untouched; callers pass null when they are not fading.
    if (alpha != null) {
      v.setAlpha(alpha);
    }
  }

  private static void setTranslationYAndAlpha(View v, int translation, Float alpha) {
    v.setTranslationY(translation);

    if (alpha != null) {
      v.setAlpha(alpha);
    }
  }

  public static void slideIn(View view, Direction direction, int distance, Runnable endRunnable) {
    doSlideIn(view, direction, distance, true, endRunnable);
  }


  public static void slideOut(View view, Direction direction, int distance) {
    doSlideOut(view, direction, distance, true, null);
  }


  private static void doSlideIn(final View view, Direction direction, int distance,
      boolean translateFade, Runnable endRunnable) {

    // Zero or negative distances are rejected, which also keeps the duration division
    // well-defined.
    if (distance <= 0) {
      throw new IllegalArgumentException("Distance must be greater than zero");
    }

    // The listener is cleared before cancel so that a previous listener does not hear the
    // cancellation. The end actions of a cancelled animation do not run.
    view.animate().setListener(null);
    view.animate().cancel();

    if (translateFade) {
      // Made visible before sliding, because a faded slide-out leaves the view GONE.
      view.setVisibility(View.VISIBLE);
    }

    switch (direction) {

      case LEFT:

        // A translation in (0, distance] is kept, so an interrupted slide continues from there.
        // For example, with distance 300, a translation of 120 is kept and uses 0.4 of the short
        // time, while 0 or 400 restart at 300 with alpha 0.
        if (view.getTranslationX() <= 0 ||
            view.getTranslationX() > distance) {
          setTranslationXAndAlpha(view, distance, translateFade ? 0f : null);
        }

        slideInX(view, distance, translateFade, endRunnable);
        break;

      case RIGHT:
        // The mirror of LEFT: a translation in [-distance, 0) is kept, and anything else restarts
        // at -distance.
        if (view.getTranslationX() >= 0 ||
            view.getTranslationX() < -distance) {

          setTranslationXAndAlpha(view, -distance, translateFade ? 0f : null);
        }
        slideInX(view, distance, translateFade, endRunnable);

        break;

      case UP:
        if (view.getTranslationY() <= 0 ||
            view.getTranslationY() > distance) {

          setTranslationYAndAlpha(view, distance, translateFade ? 0f : null);
        }

        slideInY(view, distance, translateFade, endRunnable);
        break;

      case DOWN:
        if (view.getTranslationY() >= 0 ||
            view.getTranslationY() < -distance) {

          setTranslationYAndAlpha(view, -distance, translateFade ? 0f : null);
        }

        slideInY(view, distance, translateFade, endRunnable);
        break;
    }
  }

  private static void doSlideOut(final View view, Direction direction, int distance,
      boolean translateFade, final Runnable endRunnable) {

    if (distance <= 0) {
      throw new IllegalArgumentException("Distance must be greater than zero");
    }

    view.animate().setListener(null);

    view.animate().cancel();

    // A faded slide-out of a view that is not VISIBLE does nothing, and its end runnable is not
    // run.
    if (translateFade && view.getVisibility() != View.VISIBLE) {
      return;
    }

    switch (direction) {
      case LEFT:

        // A translation in [-distance, 0] is kept so that an interrupted slide-out continues.
        // Anything else is reset to 0 and, when fading, to full alpha.
        if (view.getTranslationX() > 0 ||
            view.getTranslationX() < -distance) {
          setTranslationXAndAlpha(view, 0, translateFade ? 1f : null);
        }

        // The target is negative because LEFT moves toward negative translation.
        slideOutX(view, -distance, translateFade, endRunnable);
        break;

      case RIGHT:
        // The mirror of LEFT: a translation in [0, distance] is kept.
        if (view.getTranslationX() < 0 ||
            view.getTranslationX() > distance) {

          setTranslationXAndAlpha(view, 0, translateFade ? 1f : null);
        }
        slideOutX(view, distance, translateFade, endRunnable);

        break;

      case UP:
        if (view.getTranslationY() > 0 ||
            view.getTranslationY() < -distance) {

          setTranslationYAndAlpha(view, 0, translateFade ? 1f : null);
        }
        slideOutY(view, -distance, translateFade, endRunnable);
        break;

      case DOWN:
        if (view.getTranslationY() < 0 ||
            view.getTranslationY() > distance) {

          setTranslationYAndAlpha(view, 0, translateFade ? 1f : null);
        }
        slideOutY(view, distance, translateFade, endRunnable);

        break;
    }
  }
}
