package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TreeView;
import com.gallarel.model.Project;
import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;

/**
 * class DraggableTree - Project tree whose nodes can be dragged and dropped.
 */
public class DraggableTree extends JTree implements TreeView, Autoscroll, DragGestureListener, DragSourceListener {

	/**
	 * Handle to log4j output
	 */
	private static final Logger logger = Logger.getLogger(DraggableTree.class);

	/**
	 * The root container for all tree nodes (invisible)
	 */
	DefaultMutableTreeNode rootNode;

	/**
	 * The tree object
	 */
	private DefaultTreeModel treeModel;

	TreePath draggedPath;

	BufferedImage dragImage;

	Point dragOffset = new Point();

	boolean treeEnabled = false;

	boolean dragEnabled = true;

	/**
	 * Default Constructor
	 */
	public DraggableTree() {
		this(true);
	}

	/**
	 * Constructor
	 * 
	 */
	private DraggableTree(final boolean unused) {
		super();

		// Create the initial tree root
		final Project rootData = new Project();
		// Every node's user object is expected to be a ProjNodeTransferable. getItem, findNode and
		// moveNode cast to it.
		rootNode = new DefaultMutableTreeNode(new ProjNodeTransferable(rootData));
		treeModel = new DefaultTreeModel(rootNode);

		setOpaque(false);
		treeModel.addTreeModelListener(new TreeChangeListener(this));

		// Initialise the contained tree model
		setModel(treeModel);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.setCellRenderer(new FileTreeCellRenderer(this));
		// A row height of 0 lets the renderer decide each row's height.
		this.setRowHeight(0);
		this.setRequestFocusEnabled(false);

		boolean dragEnabled = DragSource.isDragImageSupported();
		if (System.getProperty("os.name").equals("Mac OS X")) {
			// Drag images are turned off for Java 1.3.1 and 1.3 on Mac OS X
			final String javaVersion = System.getProperty("java.version");
			// Only the exact version strings "1.3.1" and "1.3" turn drag images off.
			if (javaVersion.equals("1.3.1") || javaVersion.equals("1.3")) {
				dragEnabled = false;
			}
		}
		this.dragEnabled = dragEnabled;
		final DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this, // component onto which the DragGestureRecognizer is to be bound
				DnDConstants.ACTION_COPY_OR_MOVE, // actions permitted for the gesture
				this); // the DragGestureListener to notify

		// Constructing the DropTarget binds it to this tree, so drops reach
		// TreeDropTargetListener.
		DropTarget dropTarget = new DropTarget(this, new TreeDropTargetListener(this));
		setShowsRootHandles(true);

		// Change mouse listener for expand/collapse on triple click only
		setToggleClickCount(3);

	}

	/**
	 * Starts a drag of the node under the press point, using a half transparent image of its cell.
	 */
	public void dragGestureRecognized(final DragGestureEvent argDGE) {
		final Point dragOrigin = argDGE.getDragOrigin();

		// Get the path for the node to be dragged
		final TreePath path = getPathForLocation(dragOrigin.x, dragOrigin.y);
		if (path == null) {
			return;
		}

		// prevent drag and drop of the root node
		if (isRootVisible() && getRowForPath(path) == 0) {
			return;
		}

		// prevent dragging of locked items
		StoryItem item = getItem(path);
		// Locked items never start a drag.
		if (item.isLocked()) {
			return;
		}

		// get the node for that location
		Object node = path.getLastPathComponent();

		// get bounds of that node only so next we can calculate the offset click point inside the node
		Rectangle nodeBounds = getPathBounds(path);

		// get the click point relative to the node's top left corner
		dragOffset.setLocation(dragOrigin.x - nodeBounds.x, dragOrigin.y - nodeBounds.y);

		// Get the cell renderer (which is a JLabel) for the path being dragged
		TreeCellRenderer r = getCellRenderer();
		JLabel lbl = (JLabel) r.getTreeCellRendererComponent(this, // tree
				node, // value
				false, // isSelected (dont want a colored background)
				isExpanded(path), // isExpanded
				getModel().isLeaf(node), // isLeaf
				0, // row (not important for rendering)
				false // hasFocus (dont want a focus rectangle)
				);

		lbl.setSize((int) nodeBounds.getWidth(), (int) nodeBounds.getHeight()); // <-- The layout manager would normally do this

		// Get a buffered image of the selection for dragging a ghost image
		dragImage = new BufferedImage((int) nodeBounds.getWidth(), (int) nodeBounds.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);

		Graphics2D g2 = dragImage.createGraphics();

		//  Ask the cell renderer to paint itself into the BufferedImage
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f)); // Make the drag image ghosted
		lbl.paint(g2);

		// Now paint a gradient UNDER the "lbl" just painted

		int rightOffset = 0;
		Icon icon = lbl.getIcon();
		if (icon == null) {
			rightOffset = 0;
		} else {
			// The gradient starts after the icon and its gap. For example, a 16 px icon and a 4 px
			// gap give 20.
			rightOffset = icon.getIconWidth() + lbl.getIconTextGap();
		}

		// DST_OVER paints the gradient only beneath the pixels the label left.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, .5f)); // Make the gradient ghosted
		g2.setPaint(new GradientPaint(rightOffset, 0f, SystemColor.controlShadow, getWidth(), 0f, new Color(255, 255, 255, 0)));
		// The tree's width exceeds the image, so the fill is clipped at the image edge.
		g2.fillRect(rightOffset, 0, getWidth(), dragImage.getHeight());
		g2.dispose();

		// Select this path
		setSelectionPath(path);
		draggedPath = path;

		// Get the transferable of the selected node
		ProjNodeTransferable transferable = getSelectedNode();

		if (transferable != null) {
			// transferable is ok. Start the drag!!
			// Drag the image
			argDGE.startDrag(null, // cursor
					dragImage, // Drag image
					new Point(-dragOffset.x, -dragOffset.y), // image offset
					transferable, // transferable
					this); // drag source listener
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragDropEnd(final DragSourceDropEvent argDSDE) {
		// Only a successful drop marks the project changed and clears draggedPath. The repaint
		// happens either way.
		if (argDSDE.getDropSuccess()) {
			AppLauncher.mainWindow.setModified(true);
			draggedPath = null;
		}
		repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragEnter(final DragSourceDragEvent argDSDE) {
		// nothing happens here
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragExit(final DragSourceEvent argDSE) {
		// nothing happens here
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragOver(final DragSourceDragEvent argDSDE) {
		// nothing happens here
	}

	/**
	 * {@inheritDoc}
	 */
	public void dropActionChanged(final DragSourceDragEvent argDSDE) {
		// nothing happens here
	}

	/**
	 * The last path component must be a DefaultMutableTreeNode holding a ProjNodeTransferable, or
	 * the casts throw.
	 */
	public static StoryItem getItem(final TreePath path) {
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		final ProjNodeTransferable pnt = (ProjNodeTransferable) node.getUserObject();
		return pnt.getNode();
	}

	/**
	 * @param rootNode
	 *            The rootNode to set.
	 */
	public final void setRootNode(DefaultMutableTreeNode rootNode) {

		// A null argument is replaced by an empty Project root, so rootNode is never null
		// afterwards.
		if (rootNode == null) {
			final Project rootData = new Project();
			rootNode = new DefaultMutableTreeNode(new ProjNodeTransferable(rootData));
		}

		this.rootNode = rootNode;
		treeModel.setRoot(this.rootNode);
	}

	/**
	 * @return Returns the rootNode.
	 */
	public final DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	/**
	 * Turn project tree on and off
	 * 
	 * @param argEnabled
	 */
	public final void setTreeEnabled(final boolean argEnabled) {
		this.treeEnabled = argEnabled;
		setEnabled(argEnabled);
	}

	/**
	 * Return the transferable of the selected node
	 * 
	 * @return the transferable, or null if nothing is selected
	 */
	public final ProjNodeTransferable getSelectedNode() {
		ProjNodeTransferable pnt = null;

		// Only the first selected path is used when several are selected.
		final TreePath selection = this.getSelectionPath();
		if (selection != null) {
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selection.getLastPathComponent();
			pnt = (ProjNodeTransferable) dmtn.getUserObject();
		}

		return pnt;
	}

	/**
	 * Return all selected items, none if nothing is selected
	 */
	public final ProjNodeTransferable[] getSelectedNodes() {
		final TreePath[] pathArray = this.getSelectionCount() > 0 ? this.getSelectionPaths() : new TreePath[0];
		// The result is parallel to the selection paths. An entry stays null where its path is
		// null.
		final ProjNodeTransferable[] items = new ProjNodeTransferable[pathArray.length];

		for (int i = 0; i < pathArray.length; i++) {
			if (pathArray[i] != null) {
				final DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) pathArray[i].getLastPathComponent();
				items[i] = (ProjNodeTransferable) dmtn.getUserObject();
			}
		}

		return items;
	}

	/**
	 * Return the node based on specified storyItem
	 * 
	 * @param argItem
	 */
	public final DefaultMutableTreeNode findNode(final StoryItem argItem) {
		// Walks from the root down through the item's parents. Matching is by identity, not
		// equals.
		DefaultMutableTreeNode node = null;
		final StoryItem parent = argItem.getParent();

		if (parent != null) {
			node = findNode(parent);

			if (node != null) {
				final Enumeration children = node.children();
				while (children.hasMoreElements()) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
					if (((ProjNodeTransferable) child.getUserObject()).getNode() == argItem) {
						node = child;
						break;
					}
				}
			}
		}

		// if they want to find the root node itself
		else {
			// An item without a parent matches only if it is the root's own item. Otherwise the
			// result is null.
			final StoryItem rootNodeData = ((ProjNodeTransferable) rootNode.getUserObject()).getNode();
			if (rootNodeData == argItem) {
				node = rootNode;
			}
		}

		return node;
	}

	/**
	 * method handleDoubleClick (For opening the node)
	 * 
	 * @param argMe
	 */
	public final void handleDoubleClick(MouseEvent argMe) {
		if (argMe.getClickCount() == 2) {
			Point pt = argMe.getPoint();
			TreePath path = getPathForLocation(pt.x, pt.y);
			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				// The root is never opened.
				if (node != rootNode) {
					StoryItem item = ((ProjNodeTransferable) node.getUserObject()).getNode();
					if (item instanceof Page) AppLauncher.mainWindow.createPageFrame((Page) item);
				}
			}
		}
	}

	/**
	 * Reload this tree
	 */
	public final void refresh() {
		// The root itself stays. reload notifies listeners of the new structure.
		rootNode.removeAllChildren();
		treeModel.reload();
	}

	/**
	 * Add a node next to the current selected node. The new node always
	 * allows children.
	 * 
	 * @param nodeData
	 *            The node data to add.
	 * 
	 * @param isLeaf
	 *            not used
	 * 
	 * @return The added node
	 */
	public final DefaultMutableTreeNode addNode(final Object nodeData, final boolean isLeaf) {
		final TreePath selectionPath = this.getSelectionPath();
		DefaultMutableTreeNode curNode;
		// With no selection the new node goes under the root.
		if (selectionPath == null) {
			curNode = rootNode;
		} else {
			curNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
		}
		final DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nodeData);
		newNode.setAllowsChildren(true);
		DefaultMutableTreeNode parent = curNode;
		if (parent != null && !parent.getAllowsChildren()) {
			parent = (DefaultMutableTreeNode) parent.getParent();
		}
		if (parent == null) {
			parent = rootNode; // make sure new node is a child of root
		}
		// A selected node that cannot hold children gets the new node right after it. For example,
		// a selection at index 2 puts it at 3. A selected folder gets it as first child.
		if (curNode != null && curNode != parent) {
			// insert right after the selected leaf
			final int index = treeModel.getIndexOfChild(parent, curNode);
			treeModel.insertNodeInto(newNode, parent, index + 1);
		} else {
			// insert as first child of the selected folder
			treeModel.insertNodeInto(newNode, parent, 0);
		}
		this.scrollPathToVisible(new TreePath(newNode.getPath()));
		return newNode;
	}

	/**
	 * Inserts a new node as the last child of the given parent node.
	 * 
	 * @param parent
	 *            The parent node for the new node.
	 * @param newNodeData
	 *            The node data to add.
	 * @param isLeaf
	 *            True if this node can contain children.
	 * @return The added node
	 */
	public final DefaultMutableTreeNode insertNode(DefaultMutableTreeNode parent, final Object newNodeData, final boolean isLeaf) {
		final DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newNodeData);
		// true makes a node that can hold children.
		newNode.setAllowsChildren(isLeaf);
		if (parent != null && !parent.getAllowsChildren()) {
			parent = (DefaultMutableTreeNode) parent.getParent();
		}
		if (parent == null) {
			parent = rootNode; // make sure new node is a child of root
		}
		treeModel.insertNodeInto(newNode, parent, parent.getChildCount());
		return newNode;
	}

	/**
	 * @param dest
	 *            The destination node of the target (or sibling for above/below)
	 * @param mover
	 *            The node to be moved
	 * @param isDirectChild
	 *            true if dest refers to target <br>
	 *            false if dest refers to sibling
	 * @param locationRelToDest
	 *            -1 for above destination (i.e sibling) 0 for target <br>
	 *            +1 for below destination
	 */
	public final void moveNode(DefaultMutableTreeNode dest, final DefaultMutableTreeNode mover, final boolean isDirectChild, final int locationRelToDest) {
		DefaultMutableTreeNode movingNodeParent = (DefaultMutableTreeNode) mover.getParent();
		DefaultMutableTreeNode parentOfDest = (DefaultMutableTreeNode) dest.getParent();
		DefaultMutableTreeNode dropNodeParent = parentOfDest; // will be dest or one of it's ancestors
		int dIndex = 0;

		if (parentOfDest != null) {
			// By default the node lands just after dest among its siblings. A root dest has no
			// parent, so the index stays 0.
			dIndex = parentOfDest.getIndex(dest) + 1; // default index is one after the dest
		}

		if (locationRelToDest == 0) {
			// dropping onto the selected node (i.e change the selected node into the parent)

			if (dest.getAllowsChildren()) {
				if (isDirectChild) {
					// parent of the moved node will be the dest
					dropNodeParent = dest;
					dIndex = 0; // make it first child of the dest
				}
			} // end if folder

		} else if (locationRelToDest < 0) {
			// Dropping above the selected node (i.e change the selected node's sibling)

			if (!dest.getAllowsChildren() || !isDirectChild) {
				// then dest must be sibling. so use its parent's index and offset it
				if (parentOfDest != rootNode) {
					// shift level up (i.e dest's parent)
					dest = parentOfDest;
					parentOfDest = (DefaultMutableTreeNode) parentOfDest.getParent();
				}
				dropNodeParent = parentOfDest;
				dIndex = dropNodeParent.getIndex(dest) + 1; // make it one after the dest
			}

		} else { // locationRelToDest > 0
			// Dropping below the selected node

			if (dest.getAllowsChildren()) {
				// put it as first child of dest
				dropNodeParent = dest;
				dIndex = 0; // make it first child of the dest
			}
		}
		// Sanity checks
		if (dropNodeParent == null || dropNodeParent.isNodeAncestor(mover)) {
			return;
		}
		// Don't change the root's children to non-folders
		if (dropNodeParent == rootNode && !mover.getAllowsChildren()) {
			return;
		}
		// The node leaves the same parent before it is inserted, so later slots shift down by one.
		// For example, from 1 to target 4 gives 3.
		if (movingNodeParent == dropNodeParent && dIndex > movingNodeParent.getIndex(mover)) {
			dIndex--;
		}
		// Get node info
		StoryItem newParentNodeData = ((ProjNodeTransferable) dropNodeParent.getUserObject()).getNode();
		StoryItem movingNodeData = ((ProjNodeTransferable) mover.getUserObject()).getNode();

		// Remove from old parent's children
		StoryItem oldparent = movingNodeData.getParent();
		// The data children are updated before the tree, at the same index, so both stay in the
		// same order.
		int oldindex = oldparent.children.indexOf(movingNodeData);

		if (oldindex >= 0) {
			oldparent.removeChildAt(oldindex);
		}

		// Insert into new parent's children
		newParentNodeData.insertChild(movingNodeData, dIndex);
		movingNodeData.setParent(newParentNodeData);

		// Add to tree
		treeModel.insertNodeInto(mover, dropNodeParent, dIndex);
		// Refresh the structure below the old parent
		treeModel.nodeStructureChanged(movingNodeParent);

		// Make this new node the selected node
		setSelectionPath(new TreePath(mover.getPath()));
	}

	/**
	 * method isWithinFolder
	 * 
	 * @param argDmtn
	 * @return true if every ancestor of the node is a folder
	 */
	public static boolean isWithinFolder(final DefaultMutableTreeNode argDmtn) {
		// A node with no parent counts as within a folder. The walk checks every ancestor up to
		// the root.
		boolean isWithinFolder = true;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) argDmtn.getParent();
		if (parent != null) {
			isWithinFolder = ((ProjNodeTransferable) parent.getUserObject()).isEnabled();
			if (isWithinFolder) {
				isWithinFolder = isWithinFolder(parent);
			}
		}

		return isWithinFolder;
	}

	/**
	 * Returns the path to the child at the given index of the path's last node
	 * 
	 * @param path
	 *            The parent path
	 * @param index
	 *            The child index
	 * @return The extended path
	 */
	TreePath getChildPath(final TreePath path, final int index) {
		// The index must be a valid child index of the path's last node.
		return path.pathByAddingChild(getModel().getChild(path.getLastPathComponent(), index));
	}

	// Autoscroll code
	private static final int AUTOSCROLL_MARGIN = 12;

	/**
	 * autoscroll method
	 * 
	 * @param p
	 * @see java.awt.dnd.Autoscroll#autoscroll(java.awt.Point)
	 */
	public void autoscroll(Point p) {
		int row = getRowForLocation(p.x, p.y);

		Rectangle r = getBounds();
		// r.y is negative when scrolled, so p.y + r.y is measured from the visible top. For
		// example, r.y -200 and p.y 205 give 5, which scrolls up.
		if (p.y + r.y <= AUTOSCROLL_MARGIN) {
			// Need to scroll up
			if (row <= 0) {
				row = 0;
			} else {
				// The row is -1 when no row is under the point, and is clamped to 0.
				row--;
			}
		} else {
			// Need to scroll down
			if (row < getRowCount() - 1) {
				row++;
			}
		}

		scrollRowToVisible(row);
	}

	/**
	 * getAutoscrollInsets method
	 * 
	 * @return
	 * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
	 */
	public Insets getAutoscrollInsets() {
		Rectangle r = getBounds();
		// This make the assumption that all projTree is contained in JScrollPane
		Rectangle outer = getParent().getBounds();

		// The margins are measured from the parent's visible edges rather than the whole tree. For
		// example, outer.y 0 and r.y -200 give a top inset of 212.
		return new Insets(outer.y - r.y + AUTOSCROLL_MARGIN, outer.x - r.x + AUTOSCROLL_MARGIN, r.height - outer.height - outer.y + r.y + AUTOSCROLL_MARGIN, r.width - outer.width - outer.x + r.x + AUTOSCROLL_MARGIN);
	}

	/**
	 * @return
	 * @see com.gallarel.framework.TreeView#getTree()
	 */
	public final JTree getTree() {
		return this;
	}
}
