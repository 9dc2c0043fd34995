/*
 * Runnable that switches the render dialog's progress bar between indeterminate and determinate
 * mode, applying the mode given at construction.
 */
package com.gallarel.dlog;

final class IndeterminateSetter implements Runnable {
	private RenderHiResImageDialog owner;
	private boolean indeterminate;
	
	IndeterminateSetter(RenderHiResImageDialog owner, boolean indeterminate) {
		this.owner = owner;
		this.indeterminate = indeterminate;
	}
	
	public final void run() {
		owner.progressBar.setIndeterminate(indeterminate);		
	}
}
