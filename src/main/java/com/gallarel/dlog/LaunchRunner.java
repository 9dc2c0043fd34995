/*
 * Runnable that starts the owning dialog's wait overlay, then hands itself to a TreeRefresher run
 * on a new thread.
 */
package com.gallarel.dlog;

final class LaunchRunner implements Runnable
{
	final EmbellishmentsDialog owner;
	
	LaunchRunner(EmbellishmentsDialog embellishmentsDialog)
	{
		owner = embellishmentsDialog;
	}
	
	public final void run()
	{
		owner.waitGlassPane.start();
		Thread backgroundTreeRefresher = new Thread(new TreeRefresher(this));
		backgroundTreeRefresher.start();
	}
}
