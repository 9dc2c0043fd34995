package com.gallarel.framework.ui;

import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class FileSelectionListener implements TreeSelectionListener {
	
	/**
	 * Navigation controller
	 */
	private EmbellishmentGalleryDialog browser;
	
	
	FileSelectionListener(EmbellishmentGalleryDialog browser) { 
		this.browser = browser;
	}

	/**
	 * Loads the preview for the selected file or folder,
	 * or reloads the preview when nothing is selected.
	 */
	public final void valueChanged(TreeSelectionEvent event) {					
		File file;
		// Selected file or folder
		if ( (file = browser.getSelectedFile()) != null ) {
			browser.previewList.loadThumbnailsAsync( file.getAbsolutePath() );				
		}
		// No file selected
		else {
			// With nothing selected the current preview list is reloaded.
			browser.previewList.reload();
		}
	}	
}
