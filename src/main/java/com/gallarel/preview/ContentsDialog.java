/*
 * Modal dialog for picking one page of a project from a tree of enabled categories and pages.
 * loadTree rebuilds the tree from a project and drops categories that end up with no enabled pages
 * beneath them. setSelectedId collapses the tree, opens the first top-level branch and selects the
 * page whose id attribute matches. confirm and cancel set confirmed and hide the dialog, so
 * callers read isConfirmed and then getSelectedId once showCentered returns, because getSelectedId
 * clears confirmed as it reads.
 */
package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;

public final class ContentsDialog extends JDialog
{

	/**
	 * Fixed size returned by getPreferredSize.
	 */
	private Dimension preferredSize = new Dimension( 300, 300 );
	JTree tree = new JTree();
	JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	/**
	 * Set by loadTree; populateNodes and selectNode use it when given a null parent.
	 */
	private DefaultMutableTreeNode rootNode;
	/**
	 * Id last passed to setSelectedId; getSelectedId returns it.
	 */
	String selectedId;
	boolean confirmed = false;

	/**
	 * Any exception while the dialog is being built is reported and swallowed, so the constructor
	 * still returns a dialog that may be only partly built.
	 */
	public ContentsDialog( Frame frame )
	{
		super( frame );
		try
		{
			BorderLayout mainBorderLayout1 = new BorderLayout();
			CallbackListener actionAdapter = new CallbackListener( this );
			CancelAction cancelListener = new CancelAction( this );
			JPanel buttonPanel = new JPanel();
			JPanel jPanel2 = new JPanel();
			BorderLayout borderTree = new BorderLayout();
			tree.setEnabled( true );
			tree.setRootVisible( false );
			tree.setShowsRootHandles( true );
			tree.setSize( 200, 300 );
			tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
			tree.addTreeSelectionListener( new TreeSelectionHandler( this ) );
			tree.addMouseListener( new TreeDoubleClickAdapter( this ) );
			this.setSize( new Dimension( 296, 348 ) );
			this.getContentPane().setLayout( mainBorderLayout1 );
			// Being modal, setVisible(true) blocks its caller until confirm or cancel hides the
			// dialog.
			this.setModal( true );
			this.setTitle( Messages.getString( "ContentsTitle" ) );

			CancelAction escListener = new CancelAction( this );
			// Escape is mapped to a CancelAction under the key "close", and works wherever focus
			// is inside the window.
			getRootPane().getActionMap().put( "close", escListener );
			InputMap inputMap = getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
			inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "close" );

			okButton.setText( Messages.getString( "OK" ) );
			okButton.setEnabled( false );
			okButton.addActionListener( actionAdapter );
			cancelButton.setText( Messages.getString( "Cancel" ) );
			cancelButton.addActionListener( cancelListener );
			JScrollPane jScrollPane1 = new JScrollPane();
			int unit = tree.getRowHeight();
			// Fall back to a default when the row height is not positive
			if( unit <= 0 )
			{
				unit = 20;
			}
			jScrollPane1.getVerticalScrollBar().setUnitIncrement( unit );
			jScrollPane1.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
			// The tree sits in a BorderLayout panel inside the viewport, which fills the panel's
			// centre.
			jScrollPane1.getViewport().add( jPanel2 );
			jPanel2.setLayout( borderTree );
			jScrollPane1.setBorder( new CompoundBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ), BorderFactory.createRaisedBevelBorder() ) );
			buttonPanel.add( cancelButton, null );
			buttonPanel.add( okButton, null );
			jPanel2.add( tree, BorderLayout.CENTER );
			this.getContentPane().add( jScrollPane1, BorderLayout.CENTER );
			this.getContentPane().add( buttonPanel, BorderLayout.SOUTH );
		}
		catch( Exception e )
		{
			ErrorReporter.showException( e );
		}
	}

	/**
	 * Reuses the model's existing root: it clears the root, refills it and notifies the model so
	 * the tree redraws. setSelectedId can only find pages added here.
	 */
	public final void loadTree( Project project )
	{
		rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		rootNode.removeAllChildren();
		populateNodes( project, null );
		( (DefaultTreeModel) tree.getModel() ).nodeStructureChanged( rootNode );
		// Add tree renderer
		tree.setCellRenderer( new PageTreeCellRenderer( this ) );
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return preferredSize;
	}

	/**
	 * Clearing confirmed here means isConfirmed must be read before this call.
	 */
	public final String getSelectedId()
	{
		confirmed = false;
		return selectedId;
	}

	public final void setSelectedId( String selectedId )
	{
		String currentSelection = selectedId;
		this.selectedId = selectedId;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Collapse all nodes
		Enumeration<TreePath> nodes = tree.getExpandedDescendants( new TreePath( root ) );
		if( nodes != null )
		{
			while( nodes.hasMoreElements() )
			{
				TreePath path = nodes.nextElement();
				tree.collapsePath( path );
			}
		}
		tree.clearSelection();
		// Now expand the first level only
		tree.setRootVisible( true );
		tree.expandRow( 0 );
		tree.expandRow( 1 );
		tree.setRootVisible( false );
		if( currentSelection != null )
		{
			selectNode( root, currentSelection );
		}
	}

	/**
	 * Depth-first search: nodes that allow children are searched recursively, and leaf pages are
	 * matched on their StoryItem's id attribute.
	 */
	private void selectNode( DefaultMutableTreeNode parent, String nodeId )
	{
		if( parent == null )
		{
			// A null parent means the root node
			parent = rootNode;
		}
		Enumeration<?> nodes = parent.children();
		while( nodes.hasMoreElements() )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			String userId;
			if( node.getAllowsChildren() )
			{
				// Process it
				selectNode( node, nodeId );
			}
			else
			{
				// Check whether this is the one
				StoryItem item = (StoryItem) node.getUserObject();
				if( item != null )
				{
					userId = item.getAttribute( "id" );
					if( userId != null && userId.equals( nodeId ) )
					{
						// Select this node
						TreePath path = new TreePath( node.getPath() );
						tree.setSelectionPath( path );
						// And scroll it into view
						tree.scrollPathToVisible( path );
						return;
					}
				}
			}
		}
	}

	/**
	 * Centres the dialog on the screen: a 1920x1080 screen and a 296x348 dialog give the location
	 * (812, 366). The call blocks because the dialog is modal.
	 */
	public final void showCentered()
	{
		// Position on screen
		Dimension screenSize = this.getToolkit().getScreenSize();
		Rectangle windowSize = this.getBounds();
		int leftBound = ( screenSize.width - windowSize.width ) / 2;
		int topBound = ( screenSize.height - windowSize.height ) / 2;
		this.setLocation( leftBound, topBound );
		super.setVisible( true );
	}

	public final boolean isConfirmed()
	{
		return confirmed;
	}

	/**
	 * Adds the enabled children of item under parent and returns whether any page was added at any
	 * depth. A category is added first and removed again when its subtree adds nothing, so a
	 * category holding only disabled pages never shows.
	 */
	private boolean populateNodes( StoryItem item, DefaultMutableTreeNode parent )
	{
		boolean someVisible = false;
		if( parent == null )
		{
			// A null parent means the root node
			parent = rootNode;
		}
		for( StoryItem child : (List<? extends StoryItem>) item.children )
		{
			if( !child.isEnabled() )
			{
				continue;
			}
			if( child instanceof Category )
			{
				DefaultMutableTreeNode node = new DefaultMutableTreeNode( child.getName2() );
				node.setAllowsChildren( true );
				parent.add( node );
				boolean added;
				// Records the child's result in added and also ORs it into someVisible.
				someVisible |= added = populateNodes( child, node );
				if( !added )
				{
					parent.remove( node );
				}
			}
			else if( child instanceof Page )
			{
				someVisible = true;
				DefaultMutableTreeNode node = new DefaultMutableTreeNode( child.getName2() );
				node.setAllowsChildren( false );
				// The user object becomes the StoryItem itself, so selectNode can read its id.
				node.setUserObject( child );
				parent.add( node );
			}
		}
		return someVisible;
	}

	// OK
	final void confirm()
	{
		confirmed = true;
		setVisible( false );
	}

	// Cancel
	final void cancel()
	{
		confirmed = false;
		setVisible( false );
	}
}
