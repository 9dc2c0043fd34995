package com.gallarel.preview;

/**
 A timed screen repainter.
*/
final class TimedRepaintTask extends DispatchingTimerTask
{
    private TransitionView owner;
    
    TimedRepaintTask(TransitionView view)
    {
        owner = view;
    }
    

    /**
     Repaints, and stops the transition once its duration has elapsed.
    */
    @Override
    public final void runOnEdt()
    {
        // After stopping, the repaint below still runs, so the final frame is drawn. cancel()
        // keeps this task from firing again.
        if ((System.currentTimeMillis() - owner.startTime) >= 
            owner.duration)
        {
            // the duration has passed: stop animating.
            owner.stopTransition();
            cancel();
        }
        owner.repaint();
    }
}
