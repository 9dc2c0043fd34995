package com.gallarel.util;

/**
 * Holder for a thread with synchronized access to 
 * the enclosed thread.
 */
final class ThreadHolder2 {

    private Thread thread;
    
    ThreadHolder2(Thread thread) {
        this.thread = thread;
    }
    
    final synchronized Thread getThread() {
        return thread;
    }
    
    final synchronized void clearThread() {
        this.thread = null;
    }
}
