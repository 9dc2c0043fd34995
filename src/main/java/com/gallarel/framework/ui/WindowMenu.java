/*
 * Builds the desktop's Window menu: cascade and tile items with localized labels and injected
 * icons, each wired to its own listener, plus a menu listener. populateMenu appends those items
 * and then one FrameMenuItem for each internal frame of the owner.
 */
package com.gallarel.framework.ui;

import static com.gallarel.util.Messages.getString;

import com.gallarel.framework.DesktopController;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * <p>
 ***<br>
 * WINDOW MENU 	- Arranges and lists the desktop's internal frames
 ***<br>
 * </p>
 */

public final class WindowMenu extends JMenu {

	final DesktopController  owner;
	
	JMenuItem cascadeItem =	 new JMenuItem( getString( "Item_Cascade" ));
	JMenuItem tileHorizontalItem = new JMenuItem( getString( "Item_TileHoriz" ));
	JMenuItem tileVerticalItem = new JMenuItem( getString( "Item_TileVert" ));
	
	@InjectedResource(key = "MB_tileHoriz")
	ImageIcon tileHorizontalIcon;
	@InjectedResource(key = "MB_tileVert")
	ImageIcon tileVerticalIcon;
	@InjectedResource(key = "MB_tileCascade")
	ImageIcon cascadeIcon;
	
	public WindowMenu( DesktopController owner ) {
		super();
		// Injection fills the three icon fields, so it must run before they are set on the items
		// below.
		ResourceInjector.get( "images" ).inject( this ); 

		this.owner = owner;
		
		setText( getString( "Menu.Window" ));
	
		// set cascade action
		cascadeItem.setIcon( cascadeIcon );
		cascadeItem.addActionListener(new CascadeFramesListener(this));

		// set tiling modes
	   tileHorizontalItem.setIcon( tileHorizontalIcon  );
	   tileHorizontalItem.addActionListener(new FirstModeListener(this));
		tileVerticalItem.setIcon( tileVerticalIcon  );
		tileVerticalItem.addActionListener(new SecondModeListener(this));
  
		// Menu events go to a MenuSelectionListener that holds this menu.
		addMenuListener(new MenuSelectionListener(this));
	}

	/*
	 * Adds the arrange items and one item per internal frame
	 */
	static void populateMenu( WindowMenu menu ) {
		JInternalFrame[] frames = menu.owner.getAllFrames();
		menu.add( menu.cascadeItem );
		menu.add( menu.tileHorizontalItem );
		menu.add( menu.tileVerticalItem );
		// The separator appears only when there are frames to list.
		if ( frames.length > 0 ) {
			menu.addSeparator();
		}
		// Arranging needs at least one frame and an enabled menu; with two frames and the menu
		// enabled all three items are enabled, and with no frames they are disabled.
		menu.cascadeItem.setEnabled( frames.length > 0 && menu.isEnabled() );
		menu.tileHorizontalItem.setEnabled( frames.length > 0 && menu.isEnabled() );
		menu.tileVerticalItem.setEnabled( frames.length > 0 && menu.isEnabled() );
		for ( int i = 0; i < frames.length; i++ ) {
			FrameMenuItem frameItem = new FrameMenuItem( menu, frames[i] );
			// Only the first frame returned by getAllFrames is shown checked; every frame item
			// follows the menu's enabled state.
			frameItem.setState( i == 0 );
			frameItem.setEnabled( menu.isEnabled() );
			frameItem.addActionListener( new FrameActivateListener( menu ) );
			menu.add( frameItem );
		}
	}
}
