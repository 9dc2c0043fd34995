/*
 * Makes the owner's progress dialog visible when run, so showing it can be passed around and
 * scheduled as a Runnable.
 */
package com.gallarel.dlog;

final class ShowDialogRunnable implements Runnable {
	private PrintWizardDialog2 owner;
	
	ShowDialogRunnable(PrintWizardDialog2 owner)
	{
		this.owner = owner;
	}
	
	public final void run() {
        
        owner.progressDialog.setVisible(true);
	
	}
}
