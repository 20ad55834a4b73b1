/*
 * WebView that takes part in nested scrolling as a child, so an enclosing nested-scrolling parent
 * can take a share of vertical drags before and after the page scrolls. The NestedScrollingChild
 * methods delegate to a NestedScrollingChildHelper. onTouchEvent starts a vertical nested scroll
 * on touch down, splits each move between the parent and the page, and stops the nested scroll on
 * up, cancel or a second pointer.
 */
package com.garrino.oss.authentication.androidAccount.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
		public static final String TAG = NestedScrollWebView.class.getSimpleName();

		private int lastTouchY;
		/**
		 * Total distance the view has moved in its window during the current gesture. It is added
		 * to each event copy so the WebView sees steady coordinates.
		 */
		private int nestedOffsetY;
		private NestedScrollingChildHelper scrollingChildHelper;
		/**
		 * Out-parameters the helper fills; index 1 holds the vertical consumption or the window
		 * offset.
		 */
		private final int[] scrollOffset = new int[2];
		private final int[] scrollConsumed = new int[2];

		public NestedScrollWebView(Context context) {
				super(context);
				initScrollingHelper();
		}

		public NestedScrollWebView(Context context, AttributeSet attrs) {
				super(context, attrs);
				initScrollingHelper();
		}

		public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
				super(context, attrs, defStyleAttr);
				initScrollingHelper();
		}

		/**
		 * Every constructor calls this so the helper exists before any delegating method is used.
		 */
		private void initScrollingHelper() {
				scrollingChildHelper = new NestedScrollingChildHelper(this);
				setNestedScrollingEnabled(true);
		}

		@Override
		public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
				return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
		}

		@Override
		public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
				return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
		}

		@Override
		public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
				return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
		}

		@Override
		public boolean dispatchNestedScroll(
			int dxConsumed,
			int dyConsumed,
			int dxUnconsumed,
			int dyUnconsumed,
			int[] offsetInWindow
		) {
				return scrollingChildHelper.dispatchNestedScroll(
					dxConsumed,
					dyConsumed,
					dxUnconsumed,
					dyUnconsumed,
					offsetInWindow
				);
		}

		@Override
		public boolean hasNestedScrollingParent() {
				return scrollingChildHelper.hasNestedScrollingParent();
		}

		@Override
		public boolean isNestedScrollingEnabled() {
				return scrollingChildHelper.isNestedScrollingEnabled();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
				boolean returnValue = false;

				// A copy is offset and passed on, leaving the caller's event unchanged; the copy
				// is recycled at the end.
				MotionEvent event = MotionEvent.obtain(ev);
				final int action = MotionEventCompat.getActionMasked(ev);
				if (action == MotionEvent.ACTION_DOWN) {
						nestedOffsetY = 0;
				}

				int eventY = (int) ev.getY();

				event.offsetLocation(0, nestedOffsetY);
				switch (action) {
						case MotionEvent.ACTION_MOVE:
								// Positive when the finger moves up: a last position of 500 and a
								// current one of 480 give 20. The parent takes its part first, so
								// if it consumes 15, 5 remain.
								int deltaY = lastTouchY - eventY;

								if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
										deltaY -= scrollConsumed[1];
										event.offsetLocation(0, scrollOffset[1]);
										nestedOffsetY += scrollOffset[1];
								}

								final int oldY = getScrollY();
								// The view's own shift in the window is subtracted so that it does
								// not inflate the next delta.
								lastTouchY = eventY - scrollOffset[1];
								// Only downward drags (negative delta) are split here. With
								// scrollY 10 and a delta of -30, the page consumes -10 to reach
								// the top and the remaining -20 goes to the parent.
								if (deltaY < 0) {
										final int newScrollY = Math.max(0, oldY + deltaY);
										final int dyConsumed = newScrollY - oldY;
										final int dyUnconsumed = deltaY - dyConsumed;

										if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
												lastTouchY -= scrollOffset[1];
												event.offsetLocation(0, scrollOffset[1]);
												nestedOffsetY += scrollOffset[1];
										}
								}

								returnValue = super.onTouchEvent(event);
								break;
						case MotionEvent.ACTION_DOWN:
								lastTouchY = eventY;
								startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
								// The original event is passed on, since nestedOffsetY was just
								// reset to 0 and no offset applies.
								returnValue = super.onTouchEvent(ev);
								break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_POINTER_DOWN:
								// Ends the nested scroll, then the event still goes to the
								// WebView.
								stopNestedScroll();
								returnValue = super.onTouchEvent(event);
						default:
								break;
				}
				event.recycle();
				return returnValue;
		}

		@Override
		public void setNestedScrollingEnabled(boolean enabled) {
				scrollingChildHelper.setNestedScrollingEnabled(enabled);
		}

		@Override
		public boolean startNestedScroll(int axes) {
				return scrollingChildHelper.startNestedScroll(axes);
		}

		@Override
		public void stopNestedScroll() {
				scrollingChildHelper.stopNestedScroll();
		}
}
