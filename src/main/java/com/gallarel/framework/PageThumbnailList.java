package com.gallarel.framework;

import com.gallarel.action.PageInserter;
import com.gallarel.action.ServiceLocator;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.dlog.SectionTreeDialog;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

/**
 * The strip of page thumbnails under the canvas. Each cell shows one page of the selected section,
 * in order; a cell holds the page itself until its thumbnail is drawn. The thumbnail of a page is
 * also its preview image, kept in the project's objects folder under the page's "pageimage"
 * attribute, and is redrawn when the page is flagged as changed.
 */
public final class PageThumbnailList extends JList implements PageListView, ListSelectionListener,
		ActionListener {

	public static Logger log = Logger.getLogger(PageThumbnailList.class);

	/** Width of a thumbnail; PageSizing fits it to the page shape. */
	public static int thumbnailWidth = 80;

	/** Width of a cell: the thumbnail and its margins. */
	public static int cellWidth = thumbnailWidth + 8;

	/** When true, the first page is the cover: it is not numbered and cannot be moved or replaced. */
	public static boolean coverPageSupport = FeatureFlags.getInstance().get("EnableCoverPageSupport");

	/** One cell a page: the page's thumbnail icon, or the page while it has none. */
	final DefaultListModel pageModel = new DefaultListModel();

	/** The section whose pages are shown. */
	StoryItem section;

	/** The project of that section. */
	Project document;

	/** The cell the page menu was opened on. */
	int currentPage;

	public PageThumbnailList() {
		setModel(pageModel);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setVisibleRowCount(1);
		setFixedCellWidth(cellWidth);
		setFixedCellHeight(48);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setCellRenderer(new PageNumberRenderer(this));
		PageTableMouseListener mouse = new PageTableMouseListener(this, new ListRangeTask(this, this));
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addListSelectionListener(this);
	}

	public final JList getList() {
		return this;
	}

	public final ListSelectionListener getSelectionListener() {
		return this;
	}

	public final StoryItem getSection() {
		return section;
	}

	public final void setSection(StoryItem section) {
		this.section = section;
		if (section == null) {
			document = null;
			pageModel.clear();
		} else {
			document = ProjectFileManager.getProject(section);
		}
	}

	public final void rebuild() {
		if (section != null) {
			new PreviewRefreshDialog(this, AppLauncher.mainWindow.getFrame(), true).showDialog();
		}
	}

	public final void refresh() {
		// the light refresh after an edit (ProjectController.refreshViews, which the rebuild
		// dialog itself calls at its end): redraws the pages flagged as changed
		if (section != null) {
			redrawChangedPages();
			repaint();
		}
	}

	public final void commitEdits() {
		if (document != null) {
			new PreviewRebuildDialog(this, AppLauncher.mainWindow.getFrame(), document).showDialog();
		}
	}

	public final void insertPage(Page page, int index) {
		pageModel.insertElementAt(page, index);
		refreshCache(index);
		addTreeNode(page);
	}

	public final void addPage(Page page) {
		pageModel.addElement(page);
		refreshCache(pageModel.size() - 1);
		addTreeNode(page);
	}

	/**
	 * A page added to the strip's section gets its node in the project tree, at its place in the
	 * section, as ProjectController.addSectionNodes gives the pages of an album opened.
	 */
	private void addTreeNode(final Page page) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					addTreeNode(page);
				}
			});
			return;
		}
		TreeView tree = AppLauncher.mainWindow.getSidePanel();
		int index = section == null ? -1 : section.children.indexOf(page);
		DefaultMutableTreeNode parent = index < 0 ? null : tree.findNode(section);
		if (parent != null && ((ProjNodeTransferable) parent.getUserObject()).getNode() == section
				&& tree.findNode(page) == parent && FeatureFlags.getInstance().get("SupportMultiSection")) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new ProjNodeTransferable(page));
			node.setAllowsChildren(false);
			((DefaultTreeModel) tree.getTree().getModel()).insertNodeInto(node, parent, Math.min(index, parent.getChildCount()));
		}
	}

	/**
	 * Removes the page at the given index from its section and its cell from the strip.
	 */
	public final void deletePage(int index) {
		section.removeChildAt(ProjectFileManager.indexOfPage(section, index));
		pageModel.remove(index);
		AppLauncher.mainWindow.setModified(true);
		if (pageModel.size() > 0) {
			setSelectedIndex(Math.min(index, pageModel.size() - 1));
		}
	}

	public final StoryItem getEmptyItem() {
		return new Page();
	}

	/**
	 * The page at the given index of the strip.
	 */
	final Page pageAt(int index) {
		return (Page) section.children.get(ProjectFileManager.indexOfPage(section, index));
	}

	/**
	 * Draws the preview image of a page flagged as changed, saves it in the objects folder and
	 * clears the flag; null for a page whose image is up to date. A locked page is drawn from its
	 * page image, which stays as it is.
	 */
	final BufferedImage getPageImage(Page page) {
		if (!page.changed) {
			return null;
		}
		ProjectFileManager folders = ProjectFileManager.getProject(page).folders;
		String dir = folders.getObjectsDir();
		String name = page.getAttribute("pageimage");
		File file;
		if (page.isLocked() && name != null) {
			file = new File(folders.getTempDir(), name);
		} else {
			// exportImage writes a PNG file, so the name gets that extension
			if (name == null || !name.endsWith(".png")) {
				name = FileUtil.getFileName(FileUtil.createUniqueFileName(dir, ".png"));
				page.setAttribute2("pageimage", name);
			}
			file = new File(dir, name);
		}
		// the page shown on the canvas shares its objects with the export's renderer, which
		// deselects and resets them: they are drawn unselected, as an export (no editing marks),
		// then the canvas takes them back and selects what was selected
		PageCanvas view = AppLauncher.mainWindow.getPrimaryView();
		List selected = view != null && view.getCurrentPage() == page ? view.getSelectedObjects() : null;
		if (selected != null) {
			view.selectObject(null);
		}
		BufferedImage img = page.exportImage(file.getAbsolutePath(), true);
		page.changed = false;
		if (selected != null) {
			view.refresh();
			for (Object o : selected) {
				if (!((PageObject) o).isAttached()) {
					view.selectObject((PageObject) o, true);
				}
			}
			view.refresh();
		}
		return img;
	}

	/**
	 * Redraws the thumbnail of the page at the given index if it is flagged as changed.
	 */
	final void refreshCache(int index) {
		if (index < 0 || index >= pageModel.size()) {
			return;
		}
		BufferedImage img = getPageImage(pageAt(index));
		if (img != null) {
			pageModel.set(index, new ImageIcon(img.getScaledInstance(thumbnailWidth, 44, Image.SCALE_FAST)));
		}
	}

	/**
	 * Redraws the thumbnail of the page the selection left, if it changed.
	 */
	final void refreshThumbnail(int index) {
		refreshCache(index);
	}

	/**
	 * Redraws now the thumbnails of the pages flagged as changed.
	 */
	final void redrawChangedPages() {
		for (int i = 0; i < pageModel.size(); i++) {
			refreshCache(i);
		}
	}

	/**
	 * Clears the changed flag of the section's pages, keeping their thumbnails as they are.
	 */
	final void clearChangedFlags() {
		for (int i = 0; i < pageModel.size(); i++) {
			pageAt(i).changed = false;
		}
	}

	/**
	 * Moves the page at index from to index to, in its section and in the strip. The cover page
	 * keeps its place.
	 */
	final void movePage(int from, int to) {
		if (coverPageSupport && (from == 0 || to == 0)) {
			return;
		}
		int fromChild = ProjectFileManager.indexOfPage(section, from);
		int toChild = ProjectFileManager.indexOfPage(section, to);
		StoryItem page = (StoryItem) section.children.get(fromChild);
		section.removeChildAt(fromChild);
		section.insertChild(page, toChild);
		removeListSelectionListener(this);
		pageModel.add(to, pageModel.remove(from));
		setSelectedIndex(to);
		addListSelectionListener(this);
		AppLauncher.mainWindow.getDesktop().reorderFrames(from, to);
		AppLauncher.mainWindow.setModified(true);
	}

	/**
	 * Selects the page clicked on when it is not selected yet.
	 */
	final void toggleSelection(Point p) {
		int index = locationToIndex(p);
		if (index >= 0 && !isSelectedIndex(index)) {
			setSelectedIndex(index);
		}
	}

	/**
	 * Shows the newly selected page and redraws the thumbnail of the one left, in the background.
	 */
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting() || section == null) {
			return;
		}
		BackgroundTask task = new SelectionSwapTask(this, this, e);
		AppLauncher.mainWindow.runInBackground(true, Messages.getString("PageTbl_Loading"), task.getThread());
		task.start();
	}

	/**
	 * The items of the page menu, acting on the page it was opened on.
	 */
	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		ProjectController controller = AppLauncher.mainWindow.getProjectManager();
		if (command.equals(Messages.getString("PageTbl_InsertPageAfter"))
				|| command.equals(Messages.getString("PageTbl_InsertPageBefore"))) {
			setSelectedIndex(currentPage);
			ServiceLocator.get(PageInserter.class).insertPage(
					command.equals(Messages.getString("PageTbl_InsertPageBefore")));
		} else if (command.equals(Messages.getString("PageTbl_DuplicatePage"))) {
			setSelectedIndex(currentPage);
			BackgroundTask task = new DuplicatePageTask(this, this);
			AppLauncher.mainWindow.runInBackground(true, command, task.getThread());
			task.start();
		} else if (command.equals(Messages.getString("PageTbl_MirrorPage"))) {
			setSelectedIndex(currentPage);
			controller.mirrorPage(pageAt(currentPage));
		} else if (command.equals(Messages.getString("PageTbl_DeletePage"))) {
			if (!isSelectedIndex(currentPage)) {
				setSelectedIndex(currentPage);
			}
			controller.deleteSelectedPages();
		} else {
			moveSelectedPages();
		}
	}

	/**
	 * Moves the selected pages to the end of a section the user picks.
	 */
	private void moveSelectedPages() {
		SectionTreeDialog dialog = new SectionTreeDialog(AppLauncher.mainWindow.getFrame(), document);
		dialog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
		dialog.setVisible(true);
		StoryItem target = dialog.getSelectedItem();
		if (!dialog.accepted || target == null || target == section) {
			return;
		}
		int[] selected = getSelectedIndices();
		Page[] pages = new Page[selected.length];
		for (int i = 0; i < selected.length; i++) {
			pages[i] = pageAt(selected[i]);
		}
		removeListSelectionListener(this);
		for (int i = selected.length - 1; i >= 0; i--) {
			section.children.remove(pages[i]);
			pageModel.remove(selected[i]);
		}
		for (int i = 0; i < pages.length; i++) {
			target.addChild(pages[i]);
			pages[i].setParent(target);
		}
		addListSelectionListener(this);
		AppLauncher.mainWindow.setModified(true);
		if (pageModel.size() > 0) {
			setSelectedIndex(0);
		}
	}
}
