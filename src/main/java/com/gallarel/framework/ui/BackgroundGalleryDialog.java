/*
 * Builds a modal gallery panel for choosing background images. Its tree lists the subfolders under
 * a root folder named by message keys, and it also holds a photo list, a preview list and an "add
 * as page photo" checkbox. Each tree node carries a list of Files that share one name, so folders
 * of the same name found under one parent are merged into a single node, and getSelectedFile
 * returns the first of them. chooseFolder finds the saved backgrounds directory in the tree
 * through selectPath. setCategory writes to categoryLabel, which only init creates, so init must
 * have run before setCategory is called.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.fuse.InjectedResource;

import com.gallarel.canvas.EmbellishmentListCellRenderer;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.ImageFileFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public class BackgroundGalleryDialog extends GalleryPanel {

	/**
	 * The main list of available backgrounds, wrapped by wrapList and placed in the centre of
	 * mainPanel.
	 */
	BackgroundList photoList;
	/**
	 * The list shown at the east side of the folder tree; it is built with a null owner and uses
	 * the same image extension filter as photoList.
	 */
	BackgroundList previewList;
	private JLabel categoryLabel;
	private JTree folderTree;
	/**
	 * Resolved in init as the ComponentsDir and BackgroundDir message strings joined by the
	 * platform separator; a relative result resolves against the working directory.
	 */
	private File rootFolder;
	/**
	 * Used by loadChildren to list the candidate children of a folder.
	 */
	private DirectoryFileFilter fileFilter;
	/**
	 * Used by loadChildren to test whether a child has at least one matching entry; a child with
	 * none gets no tree node.
	 */
	private ImageFileFilter folderFilter;
	ExtensionFileFilter imageFilter;
	private JCheckBox addAsPagePhotoBox;

	/**
	 * Injected color for the category label.
	 */
	@InjectedResource(key = "PhotoPanel.selectionColor")
	protected Color selectionColor;

	/*
	 * Construct the background gallery panel.
	 */
	public BackgroundGalleryDialog(AppWindow owner) {
		super(
				owner,
				Messages.getString("BackgroundGallery.title"),
				true,
				Messages.getString("BackgroundGallery.popup.title"),
				new Dimension(668, 500),
				Messages.getString("BackgroundGallery.popup.tooltip"));
        // Relies on categoryLabel, which init assigns, and stores the empty category in the
        // inherited folder field.
        setCategory("");
	}

	/**
	 * Initialize the dialog panel.
	 */
	@Override
	protected void init() {
		super.init();
		JPanel mainPanel = this.mainPanel;
		{ // Category label and photo list.
			BackgroundGalleryDialog self = this;
			// Must be set before the tree section below, which loads the tree from this folder.
			self.rootFolder = new File(Messages
					.getString("ComponentsDir")
					+ File.separator + Messages.getString("BackgroundDir"));
			self.fileFilter = new DirectoryFileFilter(self);
			self.folderFilter = new ImageFileFilter();

			// The label at the top of the pane.
			self.categoryLabel = new JLabel(Messages
					.getString("BackgroundGallery.category"));
			self.categoryLabel.setIconTextGap(0);
			self.categoryLabel.setFont(self.categoryLabel.getFont().deriveFont(
					Font.BOLD));
			self.categoryLabel.setForeground(self.selectionColor);

			self.addAsPagePhotoBox = new JCheckBox(Messages
					.getString("AddAsPagePhotoBtn"));
			self.addAsPagePhotoBox.setOpaque(false);
			self.addAsPagePhotoBox.setForeground(selectionColor);
			self.addAsPagePhotoBox.setToolTipText(Messages
					.getString("AddAsPagePhoto_TT"));
			self.addAsPagePhotoBox.setFocusable(false);

			Box box;
			(box = Box.createHorizontalBox())
					.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			box.add(self.addAsPagePhotoBox);
			box.add(Box.createHorizontalGlue());

			JPanel labelPanel;
			(labelPanel = new JPanel(new BorderLayout()))
					.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
			labelPanel.setOpaque(false);
			labelPanel.add(self.categoryLabel, BorderLayout.NORTH);
			labelPanel.add(box, BorderLayout.SOUTH);

			mainPanel.add(labelPanel, BorderLayout.NORTH);

			// The comma-separated extension list is split into tokens, and the filter is shared by
			// photoList and previewList.
			self.imageFilter = new ExtensionFileFilter(
					UiUtils
							.splitList("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa"));

			// The main available photos list.
			self.photoList = new BackgroundList(self);
			self.photoList.setFileFilter(self.imageFilter);
			self.photoList.setOpaque(false);
			mainPanel.add(self.wrapList(self.photoList),
					BorderLayout.CENTER);

			
		}

		{ // Folder tree and preview list.
			ExtensionFileFilter filter = imageFilter;
			BackgroundGalleryDialog gallery = this;
			{
				BackgroundGalleryDialog owner = gallery;
				ArrayList<File> fileSet = new ArrayList<File>();
				// The root node's user object is a one-element list that holds only rootFolder;
				// loadChildren fills the node before the tree model is built, so the tree starts
				// out complete.
				fileSet.add(owner.rootFolder);
				FileTreeNode root = new FileTreeNode(owner, owner.rootFolder
						.getName(), fileSet);
				owner.loadChildren(root, owner.rootFolder);
				gallery.folderTree = new JTree(new DefaultTreeModel(root));
			}
			gallery.folderTree.setShowsRootHandles(true);
			// The root is hidden but root handles are shown, so the first-level subfolders appear
			// as top-level expandable rows.
			gallery.folderTree.setRootVisible(false);
			gallery.folderTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			gallery.folderTree
					.addTreeSelectionListener(new FileTreeSelectionListener(
							gallery));
			((DefaultTreeCellRenderer) gallery.folderTree.getCellRenderer())
					.setClosedIcon(null);
			((DefaultTreeCellRenderer) gallery.folderTree.getCellRenderer())
					.setOpenIcon(null);
			((DefaultTreeCellRenderer) gallery.folderTree.getCellRenderer())
					.setLeafIcon(null);

			JScrollPane list = new JScrollPane(gallery.folderTree);
			list.setOpaque(false);
			list.getViewport().setOpaque(false);
			list.setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createTitledBorder(BorderFactory.createEmptyBorder(),
							Messages
									.getString("BackgroundGallery.popup.chooser.label"),
							TitledBorder.LEADING, TitledBorder.TOP,
							UIManager.getFont("TitledBorder.font"),
							gallery.titleTextColor), list.getBorder()));

			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
			panel.add(list, BorderLayout.CENTER);

			// The preview list.
			gallery.previewList = new BackgroundList(null, false, false, false);
			gallery.previewList.setOpaque(false);
			gallery.previewList.setLayoutOrientation(JList.VERTICAL);
			// The prototype is the renderer component for a null value at index 0, so every cell
			// takes that size without each image being rendered for measurement.
			gallery.previewList
					.setPrototypeCellValue(gallery.previewList
							.getCellRenderer()
							.getListCellRendererComponent(
									gallery.previewList, null, 0, false,
									false));
			gallery.previewList.setFileFilter(filter);
			gallery.previewList.setEmptyMessage(Messages
							.getString("BackgroundGallery.popup.msg.nobackgrounds"));
			

			(list = new JScrollPane(gallery.previewList))
					.setOpaque(false);
			list.getViewport().setOpaque(false);
			list.setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createTitledBorder(
							BorderFactory.createEmptyBorder(),
							Messages
									.getString("EmbellishmentGallery.popup.preview.label"),
							TitledBorder.LEADING, TitledBorder.TOP,
							UIManager.getFont("TitledBorder.font"),
							gallery.titleTextColor), list.getBorder()));
			list.setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(0, 0, 0, 0), list.getBorder()));

			// The preview pane is one cell wide plus the scrollbar plus 20 pixels of padding; for
			// example, a 120-pixel cell and a 15-pixel scrollbar give 155. BorderLayout.EAST
			// stretches the height anyway.
			Dimension cellSize = ((DefaultListCellRenderer) gallery.previewList
					.getCellRenderer()).getPreferredSize();
			list.setPreferredSize(new Dimension(cellSize.width
					+ UIManager.getInt("ScrollBar.width") + 20,
					cellSize.height));
			panel.add(list, BorderLayout.EAST);

			gallery.contentPanel.add(panel, BorderLayout.CENTER);
		}
		
		((MainFrame)this.host).addBackgroundChangeListener(new BackgroundChangeListener(this));
		
		// The action is created last, once the lists, the tree and the change listener all exist.
		this.action = new ChooseBackgroundsAction(this);
	}

	
	/**
	 * Returns the first File in the selected node's list, which is the first folder of that name
	 * that loadChildren met, or null when no row is selected.
	 */
	protected final File getSelectedFile() {
		File selectedFile = null;
		TreePath selectedPath = folderTree.getSelectionPath();
		if (selectedPath != null) {
			FileTreeNode selectedNode = (FileTreeNode) selectedPath
					.getLastPathComponent();
			ArrayList<File> fileSet = (ArrayList<File>) selectedNode
					.getUserObject();
			selectedFile = fileSet.get(0);
		}

		return selectedFile;
	}

	/**
	 * Reports the checkbox state at the moment of the call.
	 */
	public final boolean isAddAsPagePhoto() {
		return this.addAsPagePhotoBox.isSelected();
	}

	/*
	 * Find and select the specified path in the file tree, if the path exists.
	 */
	private void selectPath(File selectedFile) {
		// The absolute path is split on both backslash and slash, then walked from its last
		// element backwards until the BackgroundDir name is met, and the result is reversed. For
		// example, .../Components/Backgrounds/Nature/Sky yields Sky, Nature, Backgrounds, which
		// becomes Backgrounds, Nature, Sky. If the name never appears, every element is kept,
		// including the empty leading one that a path starting with a separator produces.
		String path = selectedFile.getAbsolutePath();
		String[] elements = path.split("\\\\|/");
		ArrayList<String> elementList = new ArrayList<String>();

		for (int ii = elements.length - 1; ii >= 0; --ii) {
			elementList.add(elements[ii]);
			if (elements[ii].contentEquals(Messages.getString("BackgroundDir"))) {
				break;
			}
		}

		Collections.reverse(elementList);

		TreePath treePath = UiUtils.findTreePath(this.folderTree,
				elementList.toArray(new String[0]));
		// When no matching row exists the current selection is left unchanged.
		if (treePath != null) {
			this.folderTree.setSelectionPath(treePath);
		}
	}

	/**
	 * Load the tree on down from the specified parent file.
	 * 
	 * @param fileTreeNode
	 *            The node upon which to attach the tree of files.
	 * @param parent
	 *            The parent of the currently loading sub-tree.
	 */
	private void loadChildren(FileTreeNode fileTreeNode, File parent) {
		// A null or missing parent adds nothing. Each listed child that contains at least one
		// folderFilter match either becomes a new node, loaded depth-first before it is attached,
		// or, when a sibling node of the same name already exists, is appended to that node's File
		// list and loaded into the same node. Subfolders of same-named folders therefore merge
		// too.
		if (parent == null || (!parent.exists())) {
			return;
		}

		ArrayList<File> fileList = new ArrayList<File>(Arrays.asList(parent
				.listFiles(this.fileFilter)));
		for (Iterator<File> iter = fileList.iterator(); iter.hasNext();) {
			File childFile = iter.next();
			if (childFile.listFiles(this.folderFilter).length > 0) {
				if (!fileTreeNode.hasChildNamed(childFile)) {
					ArrayList<File> fileSet = new ArrayList<File>();
					fileSet.add(childFile);
					FileTreeNode newNode = new FileTreeNode(this, childFile
							.getName(), fileSet);
					loadChildren(newNode, childFile);
					fileTreeNode.add(newNode);
				} else {
					FileTreeNode existingNode = fileTreeNode
							.findChildByName(childFile.getName());
					ArrayList<File> fileSet = (ArrayList<File>) existingNode
							.getUserObject();
					fileSet.add(childFile);
					loadChildren(existingNode, childFile);
				}
			}
		}
	}

	/**
	 * Replaces the list's renderer before wrapping it in a vertical ArrowScrollPane; the returned
	 * pane, not the list, is what callers add to a layout.
	 */
	protected JComponent wrapList(JList gallery) {
		gallery.setCellRenderer(new EmbellishmentListCellRenderer());
		ArrowScrollPane imagePane = new ArrowScrollPane(gallery, SwingConstants.VERTICAL);
		imagePane.setOpaque(false);
		return imagePane;
	}

	/**
	 * Sets the category name of the current photos.
	 */
	public final void setCategory(String category) {
		// The raw category goes into the inherited folder field, and the label shows it formatted
		// through the BackgroundGallery.category key.
		this.folder = category;
		this.categoryLabel.setText(UiUtils.formatKey(
				"BackgroundGallery.category", new Object[] { this.folder }));
	}

	/**
	 * Return the current category name.
	 * 
	 * @return The current category name.
	 */
	public final String getCategory() {
		// Returns the formatted label text, not the value that was passed to setCategory.
		return this.categoryLabel.getText();
	}

	/**
	 * Select the path of the saved backgrounds folder.
	 */
	@Override
	protected final void chooseFolder() {
        // Reads backgroundsDir from AppPreferences.save() and selects the matching tree row, if
        // there is one.
        selectPath(new File(AppPreferences.save().backgroundsDir));
	}

	
	
}
