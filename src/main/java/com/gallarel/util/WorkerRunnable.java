/*
 * A Runnable wrapper that calls done on a BackgroundTask2 when run.
 */
package com.gallarel.util;

final class WorkerRunnable implements Runnable {
	private  BackgroundTask2 worker;
	
	WorkerRunnable(BackgroundTask2 worker) {this.worker = worker;}
	
	public final void run () { worker.done(); }
}
