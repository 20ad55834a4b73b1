package com.garrino.examen.utils;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

/**
 * Reveals a fragment's view with a circle growing from the view that opened it (for example a
 * bottom navigation item). addValues stores the emitter's centre in the fragment arguments;
 * create(fragment).start(view) plays the reveal once the view is laid out.
 */
public class RevealCircleAnimatorHelper {

    private static final String KEY_REVEAL_CENTER_X = "REVEAL_CIRCLE_CENTER_X";
    private static final String KEY_REVEAL_CENTER_Y = "REVEAL_CIRCLE_CENTER_Y";

    private final Bundle args;

    private RevealCircleAnimatorHelper(Bundle args) {
        this.args = args;
    }

    /**
     * Stores the centre of emitter, in screen coordinates, in args. Nothing is stored when emitter
     * is null or not laid out yet (as on the first screen of an activity); the view then shows
     * without animation.
     */
    public static void addValues(Bundle args, View emitter) {
        if (emitter == null || !ViewCompat.isLaidOut(emitter)) {
            return;
        }
        int[] location = new int[2];
        emitter.getLocationOnScreen(location);
        args.putInt(KEY_REVEAL_CENTER_X, location[0] + emitter.getWidth() / 2);
        args.putInt(KEY_REVEAL_CENTER_Y, location[1] + emitter.getHeight() / 2);
    }

    public static RevealCircleAnimatorHelper create(Fragment fragment) {
        return new RevealCircleAnimatorHelper(fragment.getArguments());
    }

    /**
     * Plays the reveal on root at its next layout. The stored centre is removed from the
     * arguments, so the reveal plays once and not again when the view is recreated (back stack,
     * rotation). Does nothing below Lollipop or without a stored centre.
     */
    public void start(View root) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || args == null
                || !args.containsKey(KEY_REVEAL_CENTER_X) || !args.containsKey(KEY_REVEAL_CENTER_Y)) {
            return;
        }
        final int centerX = args.getInt(KEY_REVEAL_CENTER_X);
        final int centerY = args.getInt(KEY_REVEAL_CENTER_Y);
        args.remove(KEY_REVEAL_CENTER_X);
        args.remove(KEY_REVEAL_CENTER_Y);

        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                // The reveal animator throws on a view that is not attached.
                if (!ViewCompat.isAttachedToWindow(view)) {
                    return;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = centerX - location[0];
                int y = centerY - location[1];
                int width = right - left;
                int height = bottom - top;
                // The radius reaches the farthest corner from the centre.
                float radius = (float) Math.hypot(Math.max(x, width - x), Math.max(y, height - y));
                Animator animator = ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius);
                animator.setDuration(view.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animator.start();
            }
        });
    }
}
