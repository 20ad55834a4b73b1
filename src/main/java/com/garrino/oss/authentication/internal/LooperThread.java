package com.garrino.oss.authentication.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * The {@code LooperThread} class represents a thread that contains an
 * {@code Handler}/{@code Looper} which could process incoming message on its
 * thread.
 */
public abstract class LooperThread extends Thread {

	/** the handler of this {@code LooperThread}. */
	public Handler handler;

	/** Opened once run() has executed createHandler on this thread. */
	private final CountDownLatch handlerCreated = new CountDownLatch(1);

	/**
	 * Null until run() has executed createHandler on this thread.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Waits until run() has executed createHandler on this thread.
	 */
	void awaitHandler() {
		try {
			handlerCreated.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Prepares a looper on this thread, creates the handler and runs the
	 * message loop.
	 */
	@Override
	public void run() {
		Looper.prepare();
		// Must follow Looper.prepare(): a handler created here binds to this thread's looper.
		// loop() then blocks for the life of the thread.
		handler = createHandler();
		handlerCreated.countDown();
		Looper.loop();
	}

	/**
	 * Creates a {@code Handler} which will be set into the
	 * {@code handler} object field.
	 * 
	 * @return the created handler.
	 */
	abstract Handler createHandler();
}
