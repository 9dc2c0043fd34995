package com.gallarel.dlog;

/**
 * Runs the directory refresh task on a new thread
 */
final class ThreadStarter implements Runnable {

	final BaseImageDialog target;

	ThreadStarter(BaseImageDialog target) {
		super();
		this.target = target;
	}

	public final void run() {
		// Every run starts a separate new thread. The task receives this starter, not the dialog.
		Thread t = new Thread(new DirectoryRefreshTask(this));
		t.start();
	}
}
