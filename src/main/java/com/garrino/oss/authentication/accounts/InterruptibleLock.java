package com.garrino.oss.authentication.accounts;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock that supports interruption, by interrupting the lock owner.
 */
public class InterruptibleLock extends ReentrantLock {

    /**
     * Interrupts the thread holding the lock. If the lock is free, nothing happens. The owner is
     * checked for null because the lock can be released between the two calls.
     */
    public void interruptOwner() {
        if (isLocked()) {
            Thread owner = getOwner();
            if (owner != null) {
              owner.interrupt();
            }
        }
    }
}
