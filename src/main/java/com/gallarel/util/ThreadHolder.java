package com.gallarel.util;

/**
 * Holds the work thread, keeping an internal reference of it
 * guarded by its own lock.
 */
 final class ThreadHolder {
    ThreadHolder(Thread thread) {
        this.thread = thread;
    }
     
    private Thread thread;
     
     /**
      * Both accessors share the instance lock, so once clearThread returns, every later getThread
      * call sees null.
      */
     final synchronized Thread getThread() {
         return thread;
     }
     
     final synchronized void clearThread() {
         thread = null;
     }
 }
