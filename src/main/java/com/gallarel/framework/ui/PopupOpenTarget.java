/*
 * Open-animation target for OnlineStorePopup. At the start it syncs the don't-show checkbox with
 * the stored setting and hides the popup's children. It then places the zero-size panel below the
 * menu bar inside the window and adds it to a new ModalOverlay tied to the hide animator. At the
 * end it reveals the children, marks the popup shown, fills the product table and restarts the
 * icon loader.
 */
package com.gallarel.framework.ui;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.UiUtils;

final class PopupOpenTarget extends SizeAnimationListener
{	
	private OnlineStorePopup popup;
	
	public PopupOpenTarget(OnlineStorePopup newPopup, Dimension targetSize)
	{
		super(newPopup, targetSize);	
		popup = newPopup;
	}		

	@Override
	public void begin()
    {
		String setting = AppPreferences.save().getValue2(popup.settingKey);
		if(setting != null)
		{
			// A stored "true" ticks the checkbox; any other stored text, or none, leaves it clear.
			popup.dontShowCheckBox.setSelected(setting.equals(Boolean.TRUE.toString()));
		}
		else
		{
			popup.dontShowCheckBox.setSelected(false);
		}
		
        popup.setChildrenVisible(false);
        
        Point displayPoint = (Point)popup.location.clone();
        JFrame frame = AppLauncher.mainWindow.getFrame();
        
        SwingUtilities.convertPointFromScreen(displayPoint, frame.getContentPane());
        
        // minimum empty space between window title bar and menu bar
        int topSpacing = UiUtils.isWindows() ? 15 : 0;
        
        // get the menu bar height if it is greater than the minimum spacing
        int menuHeight = Math.max(frame.getJMenuBar().getHeight(), topSpacing);
        
        // translate the y coordinate to account for the menu bar
        displayPoint.y += menuHeight;
        
        // Keeps the whole target width inside the content pane: a width of 1000, x 900 and a
        // target width of 600 give x 400.
        if(displayPoint.x +  targetSize.width > frame.getContentPane().getWidth())
        {
            displayPoint.x = frame.getContentPane().getWidth() - targetSize.width;
        }
        
        // The panel starts at zero size at the computed corner.
        popup.panel.setBounds(displayPoint.x,displayPoint.y, 0,0);
                
        ModalOverlay gPane = new ModalOverlay();
        gPane.setVisible(true);
        gPane.setAnimator(popup.hideAnimator);
        gPane.add(popup.panel);
    }

	@Override
	public void end()
    {		
		// now show the components
		popup.setChildrenVisible(true);
		popup.panel.validate();
		
		popup.shown = true;
		
        popup.fillProducts(popup.table);
        
        popup.panel.validate();
        
        // A running loader is cancelled and waited for first, so only one loader works on the
        // table at a time.
        if(popup.loader != null && popup.loader.isAlive())
        {
            popup.loader.cancel();
            try
            {
                popup.loader.join();
            }
            catch (InterruptedException e)
            {
            }
        }
        
        popup.loader = new IconLoaderThread(popup, popup.table); 
        popup.loader.start();
    }
	
}
