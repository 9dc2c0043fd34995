/*
 * Runnable that sets the render dialog's progress bar maximum to the value given at construction.
 */
package com.gallarel.dlog;

final class ProgressMaximumSetter implements Runnable {
	private RenderHiResImageDialog owner;
	private int maximum;
	
	ProgressMaximumSetter(RenderHiResImageDialog owner, int max) {
		this.owner = owner;
		this.maximum = max;
	}
	
	public final void run() {
		owner.progressBar.setMaximum(maximum);
	}
}
