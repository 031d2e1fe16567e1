package com.quasadex.bookshelf.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * A transition that animates nothing: its animator only holds the current state for the
 * transition's duration, if one is set.
 */
public class HoldTransition extends Transition {

  /**
   * Constructor with context and attributes
   *
   * @param context The Context the view is running in, through which it can access the current
   *                theme, resources, etc.
   * @param attrs   The attributes of the XML tag that is inflating the view.
   */
  public HoldTransition(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
      TransitionValues endValues) {
    // One keyframe of 0, so nothing changes while it runs; it only keeps the transition alive.
    ValueAnimator anim = ValueAnimator.ofFloat(0.0f);
    // A negative duration means unset, in which case the animator keeps its default length.
    if (getDuration() >= 0) {
      anim.setDuration(getDuration());
    }
    return anim;
  }

  /**
   * Nothing is captured, because the animator does not read start or end values.
   */
  @Override
  public void captureStartValues(TransitionValues transitionValues) {
    // no-op
  }

  @Override
  public void captureEndValues(TransitionValues transitionValues) {
    // no-op
  }

}
