/*
 * On cancel, destroys the external process held by the owner's progress dialog; when getProcess
 * returns null, nothing happens.
 */
package com.gallarel.dlog;

import com.gallarel.upload.CookieEvent;

final class ProcessCancelListener implements Cancellable {
	private PrintWizardDialog2 owner;
	
	ProcessCancelListener(PrintWizardDialog2 owner)
	{
		this.owner = owner;
	}
	
	public final void onCancel(CookieEvent e) {
        Process proc = owner.progressDialog.getProcess();
        if (proc != null)
        	proc.destroy();
	}
	
}
