/*
 * Lets a component switch its transition animations on or off.
 */
package com.garrino.examen.presentation.model.core;

public interface TransitionAnimator {

	void enableTransitionAnimation();

	void disableTransitionAnimation();

}
