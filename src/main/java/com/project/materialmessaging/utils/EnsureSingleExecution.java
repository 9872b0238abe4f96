package com.project.materialmessaging.utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A latch for work that must start once although its trigger can fire several times.
 */
public class EnsureSingleExecution {

    private final AtomicBoolean mLocked = new AtomicBoolean(false);

    /**
     * Takes the lock; returns whether it was already taken, so only the first caller sees false.
     */
    public boolean lock() {
        return mLocked.getAndSet(true);
    }

    /**
     * Lets the next lock() return false again. Work guarded without an unlock runs at most once
     * per instance.
     */
    public void unlock() {
        mLocked.set(false);
    }
}
