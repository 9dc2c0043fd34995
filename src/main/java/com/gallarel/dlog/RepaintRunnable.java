/*
 * Runnable whose run method simply asks the held canvas to repaint itself.
 */
package com.gallarel.dlog;

final class RepaintRunnable implements Runnable {
	private ObjectCanvas panel;
	
	RepaintRunnable(ObjectCanvas panel) {
		super();
		this.panel = panel;
	}

    public final void run() {
        this.panel.repaint();
    }
}
