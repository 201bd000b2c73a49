package eu.solrivex.mobile.app;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener that does nothing; subclasses override only the events they need.
 */
public class AnimatorListenerImpl extends AnimatorListenerAdapter {
}
