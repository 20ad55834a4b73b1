/*
 * Shows and hides a full-view loader ImageView: a colored background with an animated drawable,
 * removed with a shrinking circular reveal on Lollipop and later. bind must run first, since every
 * other method reads imageView. recordTouch stores a view-local touch point used as the centre of
 * the growing reveal, and backgroundColor keeps the last color resource id so bind can reapply it
 * when the activity is recreated.
 */
package com.garrino.api.kreactiveAuth.ui.loader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.garrino.api.kreactiveAuth.R;

public class InfiniteLoader {
    private final Point touchPoint = new Point();
    private ImageView imageView;
    private int backgroundColor;
    /**
     * Current circular reveal; kept so a running one can be cancelled before another starts.
     */
    private Animator revealAnimator;

    /**
     * Restarts an Animatable drawable; with clearAnimation, a compat animated vector is stopped
     * first and any other drawable is mutated so it does not share state with other users of the
     * resource.
     */
    private void updateDrawable(boolean clearAnimation) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            if (clearAnimation) {
                if (drawable instanceof AnimatedVectorDrawableCompat) {
                    AnimatedVectorDrawableCompat d = (AnimatedVectorDrawableCompat) drawable;
                    d.stop();
                } else {
                    drawable = drawable.mutate();
                }
            }
            imageView.setImageDrawable(drawable);
            ((Animatable) drawable).start();
        }
    }

    public void hide() {
        Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                applyColor(0);
            }
        };
        //Check API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startReveal(false, animatorListener);
        } else {
            // Below Lollipop there is no circular reveal, so the end step runs at once and hides
            // the view.
            animatorListener.onAnimationEnd(null);
        }
    }

    /**
     * Positive ids are color resources, resolved without a theme, and make the view visible; 0 or
     * negative clears the stored id and hides the view. Returns whether it is shown.
     */
    private boolean applyColor(int resId) {
        if (resId > 0) {
            backgroundColor = resId;
            imageView.setBackgroundColor(ResourcesCompat.getColor(imageView.getResources(), resId, null));
            imageView.setVisibility(View.VISIBLE);
            return true;
        }
        backgroundColor = 0;
        imageView.setVisibility(View.INVISIBLE);
        return false;
    }

    private int[] getCenterInWindow() {
        int[] ret = new int[2];
        imageView.getLocationInWindow(ret);
        ret[0] += imageView.getWidth() / 2;
        ret[1] += imageView.getHeight() / 2;
        return ret;
    }

    /**
     * Records the position of the specified event relative to the loader view.
     *
     * @param event from onTouch callback
     */
    public void recordTouch(MotionEvent event) {
        // Works on a copy so the caller's event is untouched; the copy is recycled right after
        // reading.
        MotionEvent clone = MotionEvent.obtain(event);
        storeTouchPoint(clone);
        clone.recycle();
    }

    /**
     * Start reveal circular animation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startReveal(boolean reveal, Animator.AnimatorListener animatorListener) {
        // A circular reveal needs an attached view; when detached nothing runs and the listener is
        // not called.
        if (!ViewCompat.isAttachedToWindow(imageView)) {
            return;
        }
        if ((revealAnimator != null) && (revealAnimator.isRunning())) {
            revealAnimator.cancel();
        }
        revealAnimator = createRevealAnimator(reveal);
        if (animatorListener != null) {
            revealAnimator.addListener(animatorListener);
        }
        revealAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Animator createRevealAnimator(boolean reveal) {
        final Animator anim;
        // The larger measured side is the radius, e.g. 400x800 gives 800.
        float finalRadius = Math.max(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
        if (reveal) { //Animation appears
            anim = ViewAnimationUtils.createCircularReveal(imageView, touchPoint.x, touchPoint.y, 0, finalRadius);
        } else { //Animation disappears
            anim = ViewAnimationUtils.createCircularReveal(imageView, imageView.getWidth() / 2, imageView.getHeight() / 2, finalRadius, 0);
        }
        return anim;
    }

    public void bind(FragmentActivity activity, Bundle savedInstanceState) {
        imageView = activity.findViewById(R.id.infiniteLoader);
        if (savedInstanceState != null) {
            applyColor(backgroundColor);
            updateDrawable(false);
        }
    }


    protected void storeTouchPoint(MotionEvent event) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        // Raw coordinates are screen-based, so subtracting the view's screen location gives
        // view-local ones: raw (300, 500) with the view at (100, 200) stores (200, 300), with
        // fractions truncated.
        float x = event.getRawX() - location[0];
        float y = event.getRawY() - location[1];
        touchPoint.set((int) x, (int) y);
    }
}
