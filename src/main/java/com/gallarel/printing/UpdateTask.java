package com.gallarel.printing;

/**
 * Utility class to update GUI components if possible.
 * 
 *
 */
final class UpdateTask implements Runnable {
	private PicWrapper owner;
	
	UpdateTask(PicWrapper owner) {
		this.owner = owner;
	}

	public final void run() {
		// updating is static, so this blocks events from every wrapper while the refresh runs.
		owner.updating = true;
		this.owner.bridge.updateComponents();			
		owner.updating = false;		
	}	
};
