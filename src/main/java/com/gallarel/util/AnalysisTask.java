package com.gallarel.util;

import java.awt.Cursor;

/**
 * Runs the dialog's analysis in the background, showing a wait cursor meanwhile.
 */
final class AnalysisTask extends BackgroundTask2 {
	private AutoAnalyzerDialog dialog;
	
	AnalysisTask(AutoAnalyzerDialog dialog) {
		this.dialog = dialog;
	}
	
    @Override
    public final Object compute() {
        // The wait cursor stays until done restores the default.
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        return AutoAnalyzerDialog.runAnalysis(dialog);
    }
	  
    @Override
    public final void done() {
        dialog.setCursor(Cursor.getDefaultCursor());
        
        // cleanup
        dialog.analyzer = null;
        AutoAnalyzerDialog.showReport(dialog);
    }
}
