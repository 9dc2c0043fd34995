/*
 * Draws a preview of one source-project page: setPage loads the file named by the page's pageimage
 * attribute from the source project's objects directory, and paintComponent stretches it over the
 * panel on a white background. The owning ImportPageDialog supplies that directory, so its
 * sourceProject must be loaded first.
 */
package com.gallarel.dlog;

import com.gallarel.model.StoryItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JPanel;

/**
 * Shows a preview image of a page from the source project.
 */

public final class PagePreviewPanel extends JPanel {

	private StoryItem currentPage;
	Image pageImage;
	private ImportPageDialog owner;
	
	public PagePreviewPanel (ImportPageDialog dlg) {
		super();
		owner = dlg;
	}
	
	public final void setPage (StoryItem page) {
		currentPage = page;
		// The image is cleared first, so a null page, a missing attribute or a missing file all
		// leave the panel blank white.
		pageImage = null;
		if (currentPage != null) {
	      String pageFile = currentPage.getAttribute("pageimage");
	      if (pageFile == null) return;
	      String srcObjPath = owner.sourceProject.getObjectsDir();
	      File imgFile = new File (srcObjPath, pageFile);
	      if (imgFile.exists()) {
	        pageImage = Toolkit.getDefaultToolkit().getImage(
			               imgFile.getAbsolutePath());
	        MediaTracker tracker = new MediaTracker(this);
	        // Waits for the image to load, so the next repaint has it to draw.
	        tracker.addImage(pageImage, 0);
	        try {
	          tracker.waitForID(0);
	        }
	        catch (InterruptedException e) {}
	      }
	    }
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		if (pageImage != null) {
			g.drawImage(pageImage, 0, 0, this.getWidth(), this.getHeight(), null);
		}
	}
	
}
