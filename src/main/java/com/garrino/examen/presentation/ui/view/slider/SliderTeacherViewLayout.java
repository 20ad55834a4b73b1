/*
 * A RelativeLayout that hosts a ViewPager of teacher pages and advances it on a timer. The
 * constructor wraps the adapter in an InfinitePagerAdapter, sets a depth transformer, swaps in a
 * slower scroller and starts cycling. Every 2000 ms, a Timer thread posts a message to
 * cycleHandler, which moves the pager on the handler's thread. A touch down pauses cycling, and a
 * release schedules a restart 1000 ms later. Attaching to a window restarts the cycle, and
 * detaching cancels every timer and task.
 */
package com.garrino.examen.presentation.ui.view.slider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.R;
import com.garrino.examen.presentation.ui.view.slider.transformers.DepthPageTransformer;
import com.garrino.examen.presentation.ui.view.slider.tricks.FixedSpeedScroller;
import com.garrino.examen.presentation.ui.view.slider.tricks.InfinitePagerAdapter;
import com.garrino.examen.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class SliderTeacherViewLayout extends RelativeLayout {
    private final static String TAG = SliderTeacherViewLayout.class.getSimpleName();
    /**
     * Duration in ms that FixedSpeedScroller uses for each page change.
     */
    private final static int SLIDER_DELAY = 1100;
    private final SliderTeacherViewAdapter sliderTeacherViewAdapter;
    /**
     * True once startAutoCycle has scheduled cycleTimer. pauseAutoCycle and recoverCycle branch on
     * this flag.
     */
    private boolean cycling;
    private TimerTask cycleTask;
    private Timer cycleTimer;
    /**
     * Initial delay and also the period of automatic advances, in ms.
     */
    private static final int ANIMATION_DELAY = 2000;
    private final ViewPager viewPager;
    private TimerTask resumingTask;
    /**
     * Wait in ms between a release and the restart of cycling.
     */
    private static final int RESUME_DELAY = 1000;
    private Timer resumingTimer;

    public SliderTeacherViewLayout(Context context) {
        this(context, null);
    }

    public SliderTeacherViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderTeacherViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.slider_layout, this, true);

        sliderTeacherViewAdapter = new SliderTeacherViewAdapter();

        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(sliderTeacherViewAdapter);

        viewPager = findViewById(R.id.slider_viewpager);
        viewPager.setAdapter(infinitePagerAdapter);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        // Returning false leaves the event to the pager, so swiping still works.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    recoverCycle();
                }
                return false;
            }
        });

        // This must run after viewPager is assigned, because it reads the pager's context.
        setSliderTransformDuration();

        // onAttachedToWindow calls this again. startAutoCycle cancels the existing timers first,
        // so the second call replaces the schedule rather than doubling the ticks.
        startAutoCycle();
    }

    public void addSlider(Teacher teacher) {
        sliderTeacherViewAdapter.addSlider(teacher);
    }

    /**
     * Timer threads cannot touch views, so they send empty messages here. The no-argument Handler
     * binds to the looper of the thread that constructs this layout.
     */
    private final Handler cycleHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            moveNextPosition();
        }

        private void moveNextPosition() {
            SliderTeacherViewAdapter realAdapter = getRealAdapter();
            if (realAdapter == null) {
                // The constructor always sets an adapter, so this fires only if the adapter is
                // removed later.
                throw new IllegalStateException("You did not set a slider adapter");
            }

            // Moves one item forward with animation. With the scroller in place, each slide takes
            // 1100 ms of the 2000 ms period.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }

        private SliderTeacherViewAdapter getRealAdapter() {
            PagerAdapter currentAdapter = viewPager.getAdapter();
            if (currentAdapter != null) {
                // The cast assumes the pager still holds the InfinitePagerAdapter set in the
                // constructor.
                return ((InfinitePagerAdapter) currentAdapter).getRealAdapter();
            }
            return null;
        }
    };

    /**
     * Cancels all four timer and task fields before scheduling, so at most one cycle timer is
     * live. The resume task calls this from its own timer thread.
     */
    private void startAutoCycle() {

        if (cycleTimer != null) {
            cycleTimer.cancel();
        }
        if (cycleTask != null) {
            cycleTask.cancel();
        }
        if (resumingTask != null) {
            resumingTask.cancel();
        }
        if (resumingTimer != null) {
            resumingTimer.cancel();
        }

        cycleTimer = new Timer();
        cycleTask = new TimerTask() {
            @Override
            public void run() {
                cycleHandler.sendEmptyMessage(0);
            }
        };

        // Example: the first advance comes 2000 ms after this call, then 4000 ms, 6000 ms and so
        // on.
        cycleTimer.schedule(cycleTask, ANIMATION_DELAY, ANIMATION_DELAY);
        cycling = true;
    }

    private void pauseAutoCycle() {
        // While cycling, this stops the cycle timer. Otherwise, if a resume is pending,
        // recoverCycle reschedules it so cycling restarts 1000 ms from now.
        if (cycling) {
            cycleTimer.cancel();
            cycleTask.cancel();
            cycling = false;
        } else if (resumingTimer != null && resumingTask != null) {
            recoverCycle();
        }
    }

    /**
     * Does nothing while cycling. Example: a release at t=0 restarts cycling at 1000 ms, and the
     * first advance comes at 3000 ms.
     */
    private void recoverCycle() {
        if (!cycling) {
            if (resumingTask != null && resumingTimer != null) {
                resumingTimer.cancel();
                resumingTask.cancel();
            }

            resumingTimer = new Timer();

            resumingTask = new TimerTask() {
                @Override
                public void run() {
                    startAutoCycle();
                }
            };

            resumingTimer.schedule(resumingTask, RESUME_DELAY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN pauses cycling. Returning false means this layout never steals the
        // gesture from the pager.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pauseAutoCycle();
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    // Replaces the ViewPager's private scroller to slow down page transitions
    private void setSliderTransformDuration() {
        try {
            Field mScroller;
            // This looks up a private field by name. If the lookup or the set fails, the exception
            // is logged and the default scroller remains.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), SLIDER_DELAY);
            mScroller.set(viewPager, scroller);

        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each field is nulled after cancelling, so a later startAutoCycle finds nothing stale to
        // cancel.
        if (cycleTimer != null) {
            cycleTimer.cancel();
            cycleTimer = null;
        }

        if (cycleTask != null) {
            cycleTask.cancel();
            cycleTask = null;
        }

        if (resumingTask != null) {
            resumingTask.cancel();
            resumingTask = null;
        }

        if (resumingTimer != null) {
            resumingTimer.cancel();
            resumingTimer = null;
        }
    }
}
