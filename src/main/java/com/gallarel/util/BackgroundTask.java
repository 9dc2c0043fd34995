package com.gallarel.util;

import java.awt.Component;

/**
 * Does work on a separate thread while a wait dialog is shown. When the work
 * is done, the dialog is hidden, the callback runs and the component (if any)
 * gets the focus back.
 */
public abstract class BackgroundTask {
    ThreadHolder threadHolder;
    GlassPaneOverlay waitDialog;
    Component component;

    public BackgroundTask(Component component) {
        this.component = component;
        CleanupRunnable cleanup = new CleanupRunnable(this);
        CallbackRunner callback = new CallbackRunner(this, cleanup);
        // Created in the caller's thread group but not started until start().
        Thread thread = new Thread(Thread.currentThread().getThreadGroup(), callback);
        threadHolder = new ThreadHolder(thread);
    }

    protected abstract void doWork();

    protected abstract void onDone();

    /**
     * Exceptions from onDone are ignored, and focus is returned to the component either way.
     */
    protected final void runAndNotify() {
        try {
            if (waitDialog != null) {
                waitDialog.setVisible(false);
            }
            onDone();
        } catch (RuntimeException e) {
            // failures in the callback are ignored
        } finally {
            if (component != null) {
                component.requestFocus();
            }
        }
    }

    protected final GlassPaneOverlay getWaitDialog() {
        return waitDialog;
    }

    public final Thread getThread() {
        return threadHolder.getThread();
    }

    /**
     * Interrupts the thread and clears it from the holder. start() checks for null, so it runs
     * nothing once no thread remains.
     */
    public final void cancel() {
        Thread thread = threadHolder.getThread();
        if (thread != null) {
            thread.interrupt();
        }
        threadHolder.clearThread();
    }

    public final void start() {
        Thread thread = threadHolder.getThread();
        if (thread != null) {
            thread.start();
        }
    }

    /**
     * Shows the wait dialog and does the work.
     */
    static void runWork(BackgroundTask task) {
        // create may return null, and the work then runs without an overlay. Runtime exceptions
        // from doWork propagate to the caller, as in CallbackRunner, so no callback follows them.
        task.waitDialog = GlassPaneOverlay.installOn(task.component, true);
        if (task.waitDialog != null) {
            task.waitDialog.setVisible(true);
        }
        task.doWork();
    }
}
