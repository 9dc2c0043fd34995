package com.gallarel.preview;

import java.awt.EventQueue;
import java.util.TimerTask;

/**
 * This class ensures that the run method is only ever called within the
 * GUI thread.
 */
abstract class DispatchingTimerTask extends TimerTask {
    public abstract void runOnEdt();
    
    @Override
    public void run() {
        // Timer threads re-post this task to the event queue, so runOnEdt runs only on the
        // dispatch thread.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(this);
        } else {
            runOnEdt();
        }                
    }
}
