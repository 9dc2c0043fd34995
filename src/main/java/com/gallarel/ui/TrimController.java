/*
 * Extends the project controller with trim handling. When a new project's projectType attribute
 * names CDDVD, it sets the shared canvas crop mode to none and updates the guides menu.
 * showTrimPopup hides the shared trim popup for no-trim mode. Otherwise it fills the popup with a
 * titled, wrapped message and places it near the primary view if it is not already showing. Update
 * checks run through an UpdaterLaunchTask.
 */
package com.gallarel.ui;

import com.gallarel.canvas.CropPreset;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryEventType;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.PopupPanel;
import com.gallarel.framework.ui.WrappingLabel;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Project controller that handles the trim mode for new projects and shows the trim popup.
 * 
 */
public final class TrimController extends ProjectController {

  /**
   * Constructor.
   * 
   * @param parentHost the host window
   */
  public TrimController(AppWindow parentHost) {
    super(parentHost);
  }
  
	@Override
	public final void onStoryEvent(StoryEvent evt) {
		super.onStoryEvent(evt);
		
		String type;
		ProductType ptype;

		if (evt.getType() == StoryEventType.NEW) {
			type = this.project.getAttribute("projectType");

			// A project without a projectType attribute keeps the current crop mode.
			if (type != null) {
				ptype = ProductType.valueOf(type);

				if (ptype == ProductType.CDDVD) {
					
					// Change trim mode to None.
					PageCanvas.cropMode = CropPreset.cropNone;

					// Reset the trim checkmarks in the Edit menu.
					applyTrim(app.getGuidesMenu().getText() + "." + "CDDVD");
					// Marks the third item (index 2) of the guides menu as selected.
					app.getGuidesMenu().getItem(2).setSelected(true);
				}
			}
		}
	}
	
	@Override
	protected final void showTrimPopup(CropPreset mode, String title, String message)
	{
		PopupPanel p = PopupPanel.getInstance("TrimPopupMessageKey");
		JPanel panel;
		
		if(mode == CropPreset.cropNone)
		{

			// For no-trim mode the popup is only hidden; its title and content are left as they
			// are.
			if(p.isShown())
				p.setShown(false);
		}
		else
		{
			p.setTitle(title);
			
			// Build the popup message.
			panel = new JPanel(new BorderLayout());
			panel.setBackground(new Color(255, 255, 255, 175));
			panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)
				));
			
			panel.add(new WrappingLabel(message), BorderLayout.CENTER);
			
			p.setContent(panel);
			
			// Position and size are set only when the popup first appears, so an open popup keeps
			// its place while its title and content change.
			if(!p.isShown()){
				Point pt = app.getPrimaryView().getLocationOnScreen();
				p.setLocation(new Point(pt.x+PageSizing.scaledDpi, pt.y + 20));
				p.setPopupSize(new Dimension(378, 286));
				
				p.setShown(true);
			}
		}
	}
  
  @Override
	public final void checkForUpdates() {
		UpdaterLaunchTask travail = new UpdaterLaunchTask(this, app.getFrame());
		travail.start();
	}

}
