package com.gallarel.util;

import javax.swing.SwingUtilities;

/**
 * Runs the work of a BackgroundTask, clears its thread reference once the work
 * has finished (also on failure), and then schedules the callback on the EDT.
 *
 */
final class CallbackRunner implements Runnable {
    
    CallbackRunner(BackgroundTask owner, Runnable callback) {
        this.owner = owner;
        this.task = callback;
    }
    
    private Runnable task;
    private BackgroundTask owner;
    
    public final void run() {
        // The callback is queued only when doWork returns normally; if it throws, the thread is
        // still cleared but the exception propagates and invokeLater is skipped.
        try {
        	owner.doWork();
        	
        } finally {
        	//clear thread to indicate that it is not running anymore
           owner.threadHolder.clearThread();
        }
        //once task completed, schedule the task on the EDT 
        SwingUtilities.invokeLater(task);
    }
}
