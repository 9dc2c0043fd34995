package com.gallarel.util;

/**
 * Runs compute() on a thread that the constructor creates and start() begins. The result passes
 * through synchronized accessors so the waiting thread sees it.
 */
public abstract class BackgroundTask2 {
	private Object result;
	ThreadHolder2 threadHolder;
	private synchronized Object getResult() {
	return result;
	}
	final synchronized void setResult(Object result) {
	this.result = result;
	}
	public abstract Object compute(); // calculate result (background thread)
		
	/**
	* Optional hook; does nothing by default.
	*/
		
	public void done() {};
	/**
	* Waits for the background thread to finish and returns the result,
	* or null if the waiting thread is interrupted.
	*/
	public final Object awaitResult() {
	Thread thread;
	// Keeps joining for as long as the holder still reports a thread.
	while ((thread = threadHolder.getThread()) != null) {
	try {
	thread.join(); // wait for background thread to finish
	} catch (InterruptedException e) {
	// Restores the interrupt flag for the caller; the null returned here looks the same as a null
	// result.
	Thread.currentThread().interrupt();
	return null;
	}
	}
	return getResult();
	}
	
	/**
	* Constructs a BackgroundTask together with the thread that
	* will run it; start() begins the work.
	*/
	public BackgroundTask2() {
	// create a new worker and the runnable that runs it
	WorkerRunnable worker = new WorkerRunnable(this);
	CompletionRunnable completion = new CompletionRunnable(this, worker);
	Thread backgroundThread = new Thread(completion);
	// store the background thread for future reference
	threadHolder = new ThreadHolder2(backgroundThread);
	};
		
	/**
	* Instructs the background thread to become active and start
	* working on the operation.
	*/
	public final void start() {
	Thread backgroundThread = threadHolder.getThread();
	// Does nothing when the holder has no thread. Starting the same Thread twice throws
	// IllegalThreadStateException.
	if (backgroundThread != null) {
	backgroundThread.start();
	}
	}
	
}
