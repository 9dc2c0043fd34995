package com.gallarel.canvas;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

/**
 * Stops a CardExportTask by clearing its flags, detaching at most one upload listener, then
 * interrupting its still-live thread.
 */
final class ExportCancelListener implements Cancellable {
	private CardExportTask host; 
	
	ExportCancelListener (CardExportTask host)
	{	
		this.host = host;
	}
	
	public final void onCancel (CookieEvent event)
	{
		host.cancelled = true;
		host.succeeded = false;
		
		Thread thread = host.getThread();
		if(thread != null && thread.isAlive()){
			if(host.sftpListener != null) {
				host.uploader.removeListener(host.sftpListener);
				host.sftpListener = null;
			}
			else if(host.ftpListener != null) {
				host.uploader.removeListener(host.ftpListener);
				host.ftpListener = null;
			}
			thread.interrupt();
		}
	}
}
