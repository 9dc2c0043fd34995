/*
 * Computes and stores a BackgroundTask2 result, clears its thread record, then queues the callback
 * on the Swing event thread.
 */
package com.gallarel.util;

import javax.swing.SwingUtilities;

final class CompletionRunnable implements Runnable {
	private Runnable callback;
	private BackgroundTask2 worker;

	CompletionRunnable(BackgroundTask2 worker, Runnable callback) {
		this.worker = worker;
		this.callback = callback;
	}

	public final void run() {
		try {
			worker.setResult(worker.compute());
		} finally {
			worker.threadHolder.clearThread();
		}
		// Skipped when compute throws.
		SwingUtilities.invokeLater(callback);
	}
}
