/*
 * Ties a callback to the activity on top when it is built, keeping only that activity's hash code,
 * so a dispatcher can skip the callback once AppLife no longer reports that hash alive.
 */
package com.garrino.oss.authentication.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garrino.oss.appLife.AppLife;

public class ActivityBoundCallback {
	public static final int UNSET = -1;
	private int activityHash;

	public ActivityBoundCallback() {
		this.activityHash = UNSET;
		// Off the main thread no activity is bound, so the hash stays UNSET and
		// dependsOnDeadActivity always returns false.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			bindActivity(AppLife.tryGetTopActivity());
		}
	}

	protected void bindActivity(Activity activity) {
		if(activity != null) {
			this.activityHash = activity.hashCode();
		}
	}

	public boolean dependsOnDeadActivity() {
		if(isActivityDependant()) {
			return !AppLife.isStillAlive(activityHash);
		}
		return false;
	}

	public boolean isActivityDependant() {
		return activityHash != UNSET;
	}

	protected void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
