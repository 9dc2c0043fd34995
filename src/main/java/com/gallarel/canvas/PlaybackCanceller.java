package com.gallarel.canvas;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

/**
 * Stops a CardExportTask by clearing its flags, removing at most one pending undo edit, then
 * interrupting its still-live thread.
 */
final class PlaybackCanceller implements Cancellable {
	private CardExportTask host; 
	
	PlaybackCanceller (CardExportTask host)
	{	
		this.host = host;
	}
	
	public final void cancel (CookieEvent event)
	{
		host.cancelled = true;
		host.running = false;
		
		Thread thread = host.getThread();
		if(thread != null && thread.isAlive()){
			if(host.pendingEdit != null) {
				host.undoSupport.removeEdit(host.pendingEdit);
				host.pendingEdit = null;
			}
			else if(host.pendingRemoval != null) {
				host.undoSupport.removeEdit(host.pendingRemoval);
				host.pendingRemoval = null;
			}
			thread.interrupt();
		}
	}
}
