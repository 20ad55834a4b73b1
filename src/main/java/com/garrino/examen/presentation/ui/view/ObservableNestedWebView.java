/*
 * A MathJaxWebView that takes part in nested scrolling as a child and reports once when the user
 * has scrolled to the bottom of the page. Each touch event is copied and adjusted for how far a
 * nested parent has moved this view. The parent is offered the scroll before and after the page
 * takes it, and the event then goes to the WebView's own touch handling through onTouchEventSuper.
 * Every draw and every scroll change rechecks the bottom condition, and all the
 * NestedScrollingChild2 methods delegate to one NestedScrollingChildHelper.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class ObservableNestedWebView extends MathJaxWebView implements NestedScrollingChild2 {

    private static final String TAG = ObservableNestedWebView.class.getSimpleName();

    public interface OnPageListener {
        void onCompleted();
    }

    public ObservableNestedWebView(Context context) {
        this(context, null);
    }

    public ObservableNestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableNestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper dispatches nothing until this is enabled, so without it the parent would
        // never see the scroll.
        setNestedScrollingEnabled(true);
    }

    /**
     * Last touch y in view coordinates, used to work out the distance of each move.
     */
    private int mLastY;
    /**
     * Total distance the parent has shifted this view during the current gesture; it is reset on
     * each down event.
     */
    private int mNestedOffsetY;
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private final NestedScrollingChildHelper mChildHelper = new NestedScrollingChildHelper(this);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculatePageCompleted();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        calculatePageCompleted();
    }

    private OnPageListener onPageListener;
    public void setOnPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    /**
     * Set after the first completion callback, so onCompleted fires at most once; nothing in this
     * class clears it.
     */
    private boolean determinate;

    private void calculatePageCompleted() {
        if(onPageListener != null) {
            // getContentHeight is in CSS pixels, so it is scaled by density to compare with view
            // pixels: 1000 at density 2 gives 2000.
            int contentHeight = (int) Math.floor(getContentHeight() * getResources().getDisplayMetrics().density);
            if (contentHeight > 0 && !determinate) {
                int screenHeight = getMeasuredHeight();
                int currentHeight = screenHeight + getScrollY();
                // A 10 pixel margin absorbs rounding: with a height of 800 and a scroll of 1195,
                // the total of 1995 reaches 2000 minus 10, and the callback fires.
                if (currentHeight >= contentHeight - 10) {
                    determinate = true;
                    onPageListener.onCompleted();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A copy is changed so the caller's event keeps its coordinates; the copy is recycled at
        // the end.
        final MotionEvent trackedEvent = MotionEvent.obtain(event);

        int action = trackedEvent.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }

        int y = (int) trackedEvent.getY();
        // Shifts the copy by the parent's movement so the WebView sees steady coordinates while
        // the view itself moves.
        trackedEvent.offsetLocation(0, mNestedOffsetY);
        boolean returnValue;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: a last y of 500 and a current y of 480 give
                // dy 20.
                int dy = mLastY - y;
                mLastY = y;
                // The parent may take part of the distance first: if it consumes 15 of 20, only 5
                // remain for the page, and the window offset corrects both the last position and
                // the event copy.
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset, ViewCompat.TYPE_TOUCH)) {
                    dy -= mScrollConsumed[1];
                    mLastY -= mScrollOffset[1];
                    trackedEvent.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                // Offers the distance left after the pre-scroll to the parent as unconsumed
                // scroll.
                if (dispatchNestedScroll(0, mScrollOffset[1], 0, dy, mScrollOffset, ViewCompat.TYPE_TOUCH)) {
                    mLastY -= mScrollOffset[1];
                    trackedEvent.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                returnValue = super.onTouchEventSuper(trackedEvent);
                break;
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEventSuper(trackedEvent);
                mLastY = y;
                // The vertical nested gesture starts only after the WebView has seen the down
                // event.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEventSuper(trackedEvent);
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                break;
            default:
                returnValue = super.onTouchEventSuper(trackedEvent);
                break;
        }

        trackedEvent.recycle();
        return returnValue;
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return mChildHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        mChildHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return mChildHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
