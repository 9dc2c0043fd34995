package com.gallarel.framework.ui;

/**
 * Counts the mouse drags in progress: each press increments it and the matching release
 * decrements it.
 */
public final class BusyCounter {
    private static int count = 0;

    private BusyCounter() {
    }

    public static synchronized void increment() {
        count++;
    }

    public static synchronized void decrement() {
        if (count > 0) {
            count--;
        }
    }
}
