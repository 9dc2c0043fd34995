/*
 * Runnable that makes the owning export task's progress dialog visible when run.
 */
package com.gallarel.canvas;

final class ShowWindowTask implements Runnable {
    
    private CardExportTask owner = null;
    
    ShowWindowTask(CardExportTask owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.progressDialog.setVisible(true);
    }
    
}
