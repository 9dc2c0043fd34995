/*
 * QuickTime extremes callback on a movie's time base that, when it fires, cancels itself and then
 * stops playback in whichever dialog it was built for.
 */
package com.gallarel.util;

import com.gallarel.dlog.LinkEditorDialog;
import com.gallarel.dlog.PageNarrationDialog;

import quicktime.std.clocks.ExtremesCallBack;
import quicktime.std.clocks.TimeBase;

public final class EndOfMovieCallback extends ExtremesCallBack{
    
    public EndOfMovieCallback(TimeBase tb, int triggerFlag, PageNarrationDialog listener) {
        super(tb, 2);
        
        this.listener = listener;
    }
    
    public EndOfMovieCallback(TimeBase tb, int triggerFlag, LinkEditorDialog listener) {
        super(tb, 2);
        
        this.finishListener = listener;
    }
    
    private PageNarrationDialog listener;
    private LinkEditorDialog finishListener;
    
    public final void execute() {
        
        // Cancelling first keeps the callback from firing again. Each constructor sets only one of
        // the two listeners, so at most one branch below runs.
        cancel();        
        
        if( listener != null ) listener.stopPlayback();
        else if( finishListener != null ) finishListener.stopPreview();
    }
}
