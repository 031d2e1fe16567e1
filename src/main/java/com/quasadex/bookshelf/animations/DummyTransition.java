package com.quasadex.bookshelf.animations;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

/**
 * A dummy transition that keeps the default appear and disappear animations of its parent.
 */
public class DummyTransition extends Visibility {

  /**
   * Constructor with context and attributes
   *
   * @param context The Context the view is running in, through which it can access the current
   *                theme, resources, etc.
   * @param attrs   The attributes of the XML tag that is inflating the view.
   */
  public DummyTransition(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns the parent's disappear animator unchanged.
   */
  @Override
  public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues,
      TransitionValues endValues) {
    return super.onDisappear(sceneRoot, view, startValues, endValues);
  }

  /**
   * Returns the parent's appear animator unchanged.
   */
  @Override
  public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues,
      TransitionValues endValues) {
    return super.onAppear(sceneRoot, view, startValues, endValues);
  }

}
