/*
 * Builds float PropertyValuesHolders for a view's rotation, translation and scale. Each factory
 * pairs a fixed property name with the caller's keyframe values, so several holders can drive one
 * ObjectAnimator together.
 */
package com.solrenia.core.utils;

import android.animation.PropertyValuesHolder;

/**
 * Utils for creating {@link PropertyValuesHolder}s used in {@link android.animation.ObjectAnimator}s.
 */
public class AnimatorUtils {

  private AnimatorUtils() {}

  /**
   * Names must match View setters, which ObjectAnimator finds by reflection; for example, "scaleX"
   * resolves to setScaleX(float).
   */
  public static final String ROTATION = "rotation";
  public static final String TRANSLATION_X = "translationX";
  public static final String TRANSLATION_Y = "translationY";
  public static final String SCALE_X = "scaleX";
  public static final String SCALE_Y = "scaleY";

  /**
   * With one value, the view animates from its current value to that value; with two or more, it
   * steps through them in order.
   */
  public static PropertyValuesHolder rotation(float... values) {
    return PropertyValuesHolder.ofFloat(ROTATION, values);
  }

  public static PropertyValuesHolder translationX(float... values) {
    return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
  }

  public static PropertyValuesHolder translationY(float... values) {
    return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
  }

  public static PropertyValuesHolder scaleX(float... values) {
    return PropertyValuesHolder.ofFloat(SCALE_X, values);
  }

  public static PropertyValuesHolder scaleY(float... values) {
    return PropertyValuesHolder.ofFloat(SCALE_Y, values);
  }
}
