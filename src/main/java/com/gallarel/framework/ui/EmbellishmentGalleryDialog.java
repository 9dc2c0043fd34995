/*
 * Clip-art gallery built on GalleryPanel. init places a category label and an arrow-scrolled list
 * of the current folder's images in the main panel. The popup holds a folder tree under the
 * components clip-art folder, next to a preview list. Tree selections go to a
 * FileSelectionListener, an EmbellishmentsDirListener is registered with the host MainFrame, and
 * the gallery's action becomes a ChooseDirectoryAction. chooseFolder reselects the saved folder in
 * the tree by its path, and getSelectedFile reads the selected node's first folder.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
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

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.ImageFileFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Gallery of clip art (embellishments). The list shows the clip art of the current folder; the
 * popup offers a tree of the folders under the components clip-art directory with a preview
 * list, and Open makes the selected folder the current one.
 */
public class EmbellishmentGalleryDialog extends GalleryPanel {

	/**
	 * The main list of the current folder; previewList is the popup's list.
	 */
	EmbellishmentList photoList;
	EmbellishmentList previewList;
	/**
	 * The same filter serves both lists.
	 */
	ExtensionFileFilter extensionFilter;
	private JLabel categoryLabel;
	private JTree folderTree;
	/**
	 * Set in init, and the root of the popup's tree.
	 */
	private File rootFolder;

	/** Color of the category label. */
	@InjectedResource(key = "PhotoPanel.selectionColor")
	protected Color selectionColor;

	/**
	 * setCategory writes to categoryLabel, which init creates, so init must have run before that
	 * call.
	 */
	public EmbellishmentGalleryDialog(AppWindow owner) {
		super(owner, Messages.getString("EmbellishmentGallery.title"), true,
				Messages.getString("EmbellishmentGallery.popup.title"), new Dimension(668, 500),
				Messages.getString("EmbellishmentGallery.popup.tooltip"));
		setCategory("");
	}

	@Override
	protected void init() {
		// The superclass set-up runs before this class adds to mainPanel and contentPanel.
		super.init();

		rootFolder = new File(Messages.getString("ComponentsDir") + File.separator
				+ Messages.getString("EmbellishmentsDir"));

		// Category label above the list.
		categoryLabel = new JLabel(Messages.getString("EmbellishmentGallery.category"));
		categoryLabel.setIconTextGap(0);
		categoryLabel.setFont(categoryLabel.getFont().deriveFont(Font.BOLD));
		categoryLabel.setForeground(selectionColor);
		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
		labelPanel.setOpaque(false);
		labelPanel.add(categoryLabel, BorderLayout.NORTH);
		mainPanel.add(labelPanel, BorderLayout.NORTH);

		extensionFilter = new ExtensionFileFilter(UiUtils
				.splitList("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa"));

		// The clip art of the current folder.
		photoList = new EmbellishmentList(this);
		photoList.setFileFilter(extensionFilter);
		photoList.setOpaque(false);
		mainPanel.add(createListView(photoList), BorderLayout.CENTER);

		// Popup: folder tree and preview list.
		ArrayList<File> fileSet = new ArrayList<File>();
		fileSet.add(rootFolder);
		FolderNode root = new FolderNode(this, rootFolder.getName(), fileSet);
		loadChildren(root, rootFolder);
		folderTree = new JTree(new DefaultTreeModel(root));
		folderTree.setShowsRootHandles(true);
		// With the root hidden, the root's subfolders form the top level.
		folderTree.setRootVisible(false);
		folderTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		folderTree.addTreeSelectionListener(new FileSelectionListener(this));
		DefaultTreeCellRenderer treeRenderer = (DefaultTreeCellRenderer) folderTree.getCellRenderer();
		// Null icons leave only the folder names in the tree.
		treeRenderer.setClosedIcon(null);
		treeRenderer.setOpenIcon(null);
		treeRenderer.setLeafIcon(null);

		JScrollPane treePane = new JScrollPane(folderTree);
		treePane.setOpaque(false);
		treePane.getViewport().setOpaque(false);
		treePane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(), Messages.getString("EmbellishmentGallery.popup.chooser.label"),
				TitledBorder.LEADING, TitledBorder.TOP, UIManager.getFont("TitledBorder.font"), titleTextColor),
				treePane.getBorder()));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		panel.add(treePane, BorderLayout.CENTER);

		previewList = new EmbellishmentList(null, false, false, false);
		previewList.setOpaque(false);
		previewList.setLayoutOrientation(JList.VERTICAL);
		previewList.setFileFilter(extensionFilter);
		previewList.setMessage(Messages.getString("EmbellishmentGallery.popup.msg.noembellishments"));

		JScrollPane previewPane = new JScrollPane(previewList);
		previewPane.setOpaque(false);
		previewPane.getViewport().setOpaque(false);
		previewPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(), Messages.getString("EmbellishmentGallery.popup.preview.label"),
				TitledBorder.LEADING, TitledBorder.TOP, UIManager.getFont("TitledBorder.font"), titleTextColor),
				previewPane.getBorder()));
		// One cell wide plus the scroll bar and 20 px.
		Dimension cellSize = ((DefaultListCellRenderer) previewList.getCellRenderer()).getPreferredSize();
		// For example, a cell 100 wide and a 17-pixel scroll bar give a width of 137.
		previewPane.setPreferredSize(new Dimension(cellSize.width + UIManager.getInt("ScrollBar.width") + 20,
				cellSize.height));
		panel.add(previewPane, BorderLayout.EAST);

		contentPanel.add(panel, BorderLayout.CENTER);

		((MainFrame) host).addListener(new EmbellishmentsDirListener(this));

		// The gallery's action field is set to a ChooseDirectoryAction bound to this dialog.
		action = new ChooseDirectoryAction(this);
	}

	protected JComponent createListView(JList list) {
		// Transparent so the panel's background shows through.
		ArrowScrollPane pane = new ArrowScrollPane(list, SwingConstants.VERTICAL);
		pane.setOpaque(false);
		return pane;
	}

	/**
	 * Returns the first folder of the node selected in the popup's tree, or null.
	 */
	protected final File getSelectedFile() {
		TreePath selectedPath = folderTree.getSelectionPath();
		if (selectedPath == null) {
			return null;
		}
		// Merged nodes can hold several folders. Only the first is returned, which is the first
		// one added while loading.
		FolderNode node = (FolderNode) selectedPath.getLastPathComponent();
		ArrayList<File> fileSet = (ArrayList<File>) node.getUserObject();
		return fileSet.get(0);
	}

	/**
	 * Adds the folders below parent that hold images; folders of the same name share one node.
	 */
	private void loadChildren(FolderNode node, File parent) {
		// A missing folder, or one that listFiles cannot read (null), adds nothing.
		if (parent == null || !parent.exists()) {
			return;
		}
		File[] children = parent.listFiles(new DirectoryFileFilter(this));
		if (children == null) {
			return;
		}
		ImageFileFilter imageFilter = new ImageFileFilter();
		for (File child : children) {
			String[] images = child.list(imageFilter);
			// A folder with no images directly in it is skipped, together with everything beneath
			// it.
			if (images == null || images.length == 0) {
				continue;
			}
			// A folder whose name is already a child of this node joins that child's list, and its
			// subfolders merge into the same child.
			if (!node.hasChild(child)) {
				ArrayList<File> fileSet = new ArrayList<File>();
				fileSet.add(child);
				FolderNode newNode = new FolderNode(this, child.getName(), fileSet);
				loadChildren(newNode, child);
				node.add(newNode);
			} else {
				FolderNode existing = node.findChild(child.getName());
				((ArrayList<File>) existing.getUserObject()).add(child);
				loadChildren(existing, child);
			}
		}
	}

	/**
	 * Selects the tree node of the given folder, if the tree holds it.
	 */
	private void selectPath(File selectedFile) {
		// Splitting on either slash handles both Windows and Unix paths. For example,
		// ".../<clip-art dir>/Flowers/Roses" is collected from the end as Roses, Flowers,
		// <clip-art dir> and then reversed. If the clip-art folder name never appears, the whole
		// path is used.
		String[] elements = selectedFile.getAbsolutePath().split("\\\\|/");
		ArrayList<String> elementList = new ArrayList<String>();
		for (int i = elements.length - 1; i >= 0; --i) {
			elementList.add(elements[i]);
			if (elements[i].contentEquals(Messages.getString("EmbellishmentsDir"))) {
				break;
			}
		}
		Collections.reverse(elementList);
		TreePath treePath = UiUtils.findTreePath(folderTree, elementList.toArray(new String[0]));
		// When no node matches, the current selection is kept.
		if (treePath != null) {
			folderTree.setSelectionPath(treePath);
		}
	}

	/**
	 * Sets the category (folder name) of the clip art shown.
	 */
	public final void setCategory(String category) {
		this.folder = category;
		// formatKey inserts the folder name into the message pattern.
		categoryLabel.setText(UiUtils.formatKey("EmbellishmentGallery.category", new Object[] { this.folder }));
	}

	/**
	 * Returns the category label's text.
	 */
	public final String getCategory() {
		// This is the formatted label text, not the bare name passed to setCategory.
		return categoryLabel.getText();
	}

	/**
	 * Selects the saved clip-art folder in the popup's tree.
	 */
	@Override
	protected final void chooseFolder() {
		// Changing the selection notifies the FileSelectionListener added in init.
		selectPath(new File(AppPreferences.getInstance().embellishmentsDir));
	}
}
