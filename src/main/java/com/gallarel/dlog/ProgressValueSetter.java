/*
 * Runnable that sets the render dialog's progress bar value to the number given at construction.
 */
package com.gallarel.dlog;

final class ProgressValueSetter implements Runnable {
	private RenderHiResImageDialog owner;
	private int value;
	
	ProgressValueSetter(RenderHiResImageDialog owner, int value) {
		this.owner = owner;
		this.value = value;
	}
	
	public final void run() {
		owner.progressBar.setValue(value);
	}
}
