/*
 * Renders the project tree's nodes, taking the label and colors from the default renderer and then
 * picking an icon from the node's StoryItem. The icon depends first on whether the node is a leaf
 * file, the owner tree's root, an enabled node inside a folder, or any other node. Within each of
 * those cases it depends on the item's overlay, locked and flagged states, with locked checked
 * before flagged.
 */
package com.gallarel.framework.ui;

import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * <p>
 ***<br>
 * Tree cell renderer choosing icons for project, section and file nodes
 ***<br>
 * </p>
 */

final class FileTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * The section icons; the disabled one is a grayed copy of sectionIcon.
	 */
	private ImageIcon sectionIcon;
	private ImageIcon disabledSectionIcon;
	private ImageIcon lockedSectionIcon;
	
	private ImageIcon sectionOverlayIcon;
	private ImageIcon sectionOverlayLockIcon;
	
	/**
	 * The project icons are used only for the owner tree's root node.
	 */
	private ImageIcon projectIcon;
	private ImageIcon projectLockIcon;
	private ImageIcon projectFlagIcon;
 
	private ImageIcon projectOverlayIcon;
	private ImageIcon projectOverlayLockIcon;
	private ImageIcon projectOverlayFlagIcon;

	/**
	 * Filled by the resource injector in the constructor and used as the text color of unselected
	 * cells.
	 */
	@InjectedResource(key = "TreeDialog.ProjTree.CellTextColor")
	private Color cellTextColor;
	
	private DraggableTree owner;

	public FileTreeCellRenderer( DraggableTree owner ) {
		super();
		this.owner = owner;
		// Injection must come before setTextNonSelectionColor below, or cellTextColor would still
		// be null there.
		ResourceInjector.get().inject(this); 
    
		/*
		 * Top level section folders
		 */
		sectionIcon = new ImageIcon( DraggableTree.class.getResource( "/images/section.png" ));
		// Built from sectionIcon's image, so it must follow that assignment.
		disabledSectionIcon = new ImageIcon( GrayFilter.createDisabledImage( sectionIcon.getImage() ));
		lockedSectionIcon = new ImageIcon( DraggableTree.class.getResource( "/images/sectionlocked.png" ));
		
		/*
		 * Top level section folder Overlays
		 */
		sectionOverlayIcon = new ImageIcon(DraggableTree.class.getResource( "/images/sectionoverlay.png" ));
		sectionOverlayLockIcon = new ImageIcon(DraggableTree.class.getResource("/images/sectionovlylock.png" ));
	   
		/*
		 * Top of tree project icon
		 */
		projectIcon = new ImageIcon( DraggableTree.class.getResource( "/images/project.png" ));
		projectLockIcon = new ImageIcon(  DraggableTree.class.getResource(  "/images/projectlock.png" ));
		projectFlagIcon= new ImageIcon(  DraggableTree.class.getResource( "/images/projectflag.png" ));
		
		/*
		 * Top of tree overlay project
		 */
		projectOverlayIcon = new ImageIcon( DraggableTree.class.getResource ( "/images/projectovly.png" ));
		projectOverlayLockIcon = new ImageIcon(  DraggableTree.class.getResource(  "/images/projectovlylock.png" ));
		projectOverlayFlagIcon = new ImageIcon(   DraggableTree.class.getResource( "/images/projectovlyflag.png" ));
		
		// Alpha 0 makes unselected cells transparent, so the tree's own background shows through.
		setBackgroundNonSelectionColor(new Color(255, 255, 255, 0));
		setTextNonSelectionColor( cellTextColor );
	}

	@Override
	public final Component getTreeCellRendererComponent( JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
		
		// The default renderer sets the text, selection colors and a default icon; every path
		// below then replaces the icon.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		ProjNodeTransferable tran = null;
		
		// Only a ProjNodeTransferable user object carries a StoryItem; any other user object is
		// logged and drawn without an icon.
		if (node.getUserObject() instanceof ProjNodeTransferable) {
			tran = (ProjNodeTransferable) node.getUserObject();
		} else {
			ErrorReporter.logError( node.getUserObject().toString() );
			setIcon( null );
			return this;
		}
		
		StoryItem item = tran.getNode();
		
		// A node counts as a file only when it is a leaf and also disallows children; an empty
		// folder node falls through to the branches below.
		if ( leaf && !node.getAllowsChildren() ) {
		/*
		 * Tree Leaf
		 */
	
		if ( tran != null  &&  tran.isEnabled() ) {
				
			boolean withinFolder = DraggableTree.isWithinFolder( node );
		
			if ( withinFolder ) {
				if ( item.isLocked() ) {
					setIcon( null ); 
				} else if ( item.isFlagged() ) {
					setIcon( null ); 
				} else {
					setIcon( null ); 
				}
			} else {
	
				// Root level folder
				
				if ( item.isLocked() ) {
					setIcon( null ); 
				} else if ( item.isFlagged() ) {
					setIcon( null ); 
				} else {
					setIcon( null ); 
				}
			}
		} else {
				setIcon( null );
		}
	} else if ( node.equals( owner.rootNode )) {
			
	/*
	 * Project root node
	 */
		if ( node.isLeaf() ) {
			// A root with no children gets no icon.
			setIcon( null );
		} else if ( item.isOverlay()) {
			// Overlay projects use the overlay set. In either set a locked item wins over a
			// flagged one, so an item that is both locked and flagged shows the lock icon.
			if ( item.isLocked() ) {
				setIcon( projectOverlayLockIcon );
			} else if ( item.isFlagged() ) {
				setIcon( projectOverlayFlagIcon );
			} else {
				setIcon( projectOverlayIcon );
			}
		} else {
			if ( item.isLocked() ) {
				setIcon( projectLockIcon );
			} else if ( item.isFlagged() ) {
				setIcon( projectFlagIcon );
			} else {
				setIcon( projectIcon );
			}
		}
	} else if ( tran != null  &&  tran.isEnabled()  &&  DraggableTree.isWithinFolder( node ) ) {
		/*
		 * Folder icon
		 */
		if ( item.isOverlay() )  {
			// Enabled nodes inside a folder use the section icons, overlay or plain, with the lock
			// variant when locked.
			if (  item.isLocked() ) {
				setIcon( sectionOverlayLockIcon );
			} else if ( item.isFlagged() ) {
				setIcon( null ); 
			} else {
				setIcon( sectionOverlayIcon ); 
			}
		} else {
			if ( item.isLocked() ) {  // - is locked
				setIcon( lockedSectionIcon ); 
			} else if ( item.isFlagged() ) {
				setIcon( null ); 
			} else {
				setIcon( sectionIcon ); 
			}
		}
	} else {
		
		/*
		 * Any other node
		 */
		if ( item.isOverlay() )  {
			// Covers disabled nodes and nodes not inside a folder; here only a plain, unlocked,
			// unflagged item gets an icon, the grayed section icon.
			if ( item.isLocked() ) {
				setIcon( null ); 
			} else if ( item.isFlagged() ) {
				setIcon( null ); 
		} else { 
			setIcon( null );
		   }
		} else {
			if ( item.isLocked() ) {
				setIcon( null ); 
			} else if ( item.isFlagged() ) {
				setIcon( null ); 
			} else {
				setIcon( disabledSectionIcon );
			}
		}
	 }
	 // Returns this renderer itself, so the one component paints every cell.
	 return this;
  }
}
