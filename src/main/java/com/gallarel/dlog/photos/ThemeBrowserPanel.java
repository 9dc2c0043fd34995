/*
 * Lets the user pick a theme from a category tree on the left and, on the right, a scrolling grid
 * of ThemeThumbnail tiles with a preview image, an HTML description, a search field and a
 * search-all checkbox. reload scans the themes folder into the tree model: loadThemes turns each
 * folder holding a matching .st1 file into a ThemeEntry, and loadCategories fills a downloads node
 * with orientation folders. Tree selection and search input end in refreshList, which rebuilds the
 * tiles from the selected node, selects the first tile and restarts the background icon loader.
 * selectedThumbnail holds the shared selection, and validateContents returns an error message
 * while it is null.
 */
package com.gallarel.dlog.photos;

import com.gallarel.canvas.UrlLauncher;
import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.FileNameComparator;
import com.gallarel.util.ImagePanel;
import com.gallarel.util.Messages;
import com.gallarel.util.ProductType;
import com.gallarel.util.SearchField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

public class ThemeBrowserPanel extends TransparentWizardPage implements  ActionListener, ComponentListener, TreeSelectionListener {
	static {
		Logger.getLogger(ThemeBrowserPanel.class);
	}

	private JTree themeTree;
	/**
	 * Receives every theme entry and category node during reload, which then installs it in the
	 * tree.
	 */
	private ThemeTreeModel treeModel = new ThemeTreeModel(this);
	/**
	 * Holds one ThemeThumbnail per listed theme; updateMessage treats child 0 as the first tile.
	 */
	JPanel themePanel = new ThemeGridPanel(this);
	private JScrollPane scrollPane = new JScrollPane(themePanel);
	protected ImagePanel previewPanel = new ImagePanel();
	protected JEditorPane descriptionPane = new JEditorPane();
	/**
	 * Null means no theme is chosen, which is what validateContents checks.
	 */
	ThemeThumbnail selectedThumbnail = null;
	private SearchField searchField;
	private JCheckBox searchAllCheck;
	/**
	 * Lower-cased search query, or null when no search is active.
	 */
	String searchText = null;
	/**
	 * Loads thumbnail icons in the background; refreshList cancels the running loader and waits
	 * for it before starting another.
	 */
	private IconLoaderThread loadThread;
	private JButton browseButton;
	Font smallFont;

	public ThemeBrowserPanel() {
		super();
		try {
			this.setLayout(new GridBagLayout());
			this.setPreferredSize(new Dimension(580, 404));
			
			smallFont = new Font("SanSerif", Font.PLAIN, 10);
			
			previewPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));

			previewPanel.setBounds(new Rectangle(288, 221, 172, 129));
			previewPanel.setLayout(null);

			previewPanel.setCover(true);

			descriptionPane.setContentType("text/html");
			descriptionPane.setOpaque(false);
			descriptionPane.setEditable(false);
			descriptionPane.setBounds(38, 222, 240, 100);
			descriptionPane.addHyperlinkListener(new DescriptionLinkListener(this));

			Dimension d = new Dimension(172, 129);
			previewPanel.setPreferredSize(d);
			previewPanel.setMinimumSize(d);

			searchField = new SearchField();
			searchField.addActionListener(this);
			searchAllCheck = new JCheckBox("Search all categories");
			searchAllCheck.setFocusable(false);
			searchAllCheck.addItemListener(new ItemChangeListener(this));

			// Set before the JTree is created so its UI is installed without connecting lines; the
			// setting also applies to trees created later.
			UIManager.put("Tree.paintLines", Boolean.FALSE);

			themeTree = new JTree(new ThemeTreeModel(this));
			// Single selection lets refreshList work from one selection path.
			themeTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);

			themeTree.addTreeSelectionListener(this);
			// The root stays hidden and its children get expand handles; the renderer settings
			// that follow remove folder and leaf icons so only names show.
			themeTree.setRootVisible(false);
			themeTree.setShowsRootHandles(true);
			((DefaultTreeCellRenderer) themeTree.getCellRenderer()).setClosedIcon(null);
			((DefaultTreeCellRenderer) themeTree.getCellRenderer()).setOpenIcon(null);
			((DefaultTreeCellRenderer) themeTree.getCellRenderer()).setLeafIcon(null);

			JScrollPane browserScroller = new JScrollPane(themeTree);
			browserScroller.setMinimumSize(new Dimension(180, 20));
			browserScroller.setPreferredSize(new Dimension(180, 20));
			browserScroller.setFocusable(false);
			browseButton = new JButton("Browse More Online");
			browseButton.addActionListener(this);
			browseButton.setFocusable(false);

			// The grid tracks the viewport width and wraps its tiles, so only vertical scrolling
			// is needed.
			scrollPane
			.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			// Because it is set explicitly, this 80-pixel step replaces the unit increment that
			// ThemeGridPanel reports.
			scrollPane.getVerticalScrollBar().setUnitIncrement(80);

			// Left column: the tree above the browse button. Right column: the tile grid across
			// the top, then the preview spanning three rows with the description, search field and
			// checkbox stacked beside it.
			JPanel treePanel = new JPanel(new GridBagLayout());
			treePanel.add(browserScroller, new GridBagConstraints(0, 0, 1, 1, 1.0,
					1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			treePanel.add(browseButton, new GridBagConstraints(0, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
					new Insets(6, 0, 0, 0), 0, 0));
			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0,
					1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));			
			gridPanel.add(previewPanel, new GridBagConstraints(0, 1, 1, 3, 0.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));			
			gridPanel.add(descriptionPane, new GridBagConstraints(1, 1, 1, 1, 1.0,
					0.02, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(10, 0, 0, 0), 0, 0));			
			gridPanel.add(searchField, new GridBagConstraints(1, 2, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));			
			gridPanel.add(searchAllCheck, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));			
			// The tree column only stretches vertically and keeps its 180-pixel width, while the
			// right side takes all spare width.
			this.add(treePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 0, 0), 0, 0));
			this.add(gridPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 10, 0, 0), 0, 0));
			this.addComponentListener(this);

			// Builds the first tile list and starts the icon loader as soon as the page exists.
			refreshList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the first tile if there is one. Otherwise it clears the selection and the "theme"
	 * wizard value, and says either that no category is selected or, when the tree is empty, that
	 * themes are missing.
	 */
	private void updateMessage() {
		if (themePanel.getComponentCount() > 0) {
			// Select the first theme shown by simulating a click on it
			MouseEvent e = new MouseEvent(themePanel, 0, 0, 0, 0, 0, 0, false);
			ThemeThumbnail item = (ThemeThumbnail) themePanel.getComponent(0);
			item.mouseClicked(e);
		} else {
			if (treeModel.getChildCount(treeModel.getRoot()) > 0) {
				descriptionPane.setText(Messages.getString("NoCategorySelected"));
				selectedThumbnail = null;
				this.putWizardData("theme", "");
			} else {
				descriptionPane.setText(Messages.getString("MissingThemes"));
				selectedThumbnail = null;
				this.putWizardData("theme", "");
			}
		}
	}

	/**
	 * Scans the ThemesDir folder inside the ComponentsDir folder, showing a wait cursor on the
	 * main frame meanwhile.
	 */
	public final void reload() {
		AppLauncher.mainWindow.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
		String themesPath = Messages.getString("ComponentsDir") + File.separator + Messages.getString("ThemesDir");
		File base = new File(themesPath);
		// A missing or unreadable folder skips the scan, but the finally block still installs
		// treeModel, refreshes the message and restores the cursor.
		if (base.exists() && base.isDirectory() && base.canRead()) {
			loadThemes(base, null);
			ThemeTreeNode downloadNode = treeModel.addDownloadsNode();
			loadCategories(base, downloadNode);
		}
		} finally {
		themeTree.setModel(treeModel);
		// The inner finally restores the cursor even if updateMessage throws.
		try {
			updateMessage();
		} finally {
			AppLauncher.mainWindow.getFrame().setCursor(Cursor.getDefaultCursor());
		}
		}
	}

	/**
	 * Walks folders in FileNameComparator order. A subfolder holding a .st1 file named after
	 * itself becomes a ThemeEntry in treeModel, and a plain folder becomes a node under parent and
	 * is scanned in turn. Orientation folders directly under the themes folder are neither and are
	 * skipped. For example, Wedding/Wedding.st1 gives a theme, Holidays without Holidays.st1 gives
	 * a node, and a top-level Portrait folder is skipped.
	 */
	private void loadThemes(File dir, ThemeTreeNode parent) {
		if (! dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			Arrays.sort(files, FileNameComparator.INSTANCE);
			for (File f: files) {
				if (f.isDirectory()) {
					if (hasThemeFile(f)) {
						List<String> propertiesToFetch = new ArrayList<String>();
						propertiesToFetch.add("pageCount");
						propertiesToFetch.add("projectSize");
						propertiesToFetch.add("projectType");
						Map props = readThemeProperties(f, propertiesToFetch);
						// A null map means the .st1 file could not be read, so the folder is left
						// out.
						if (props == null)
							continue;
						// parseInt throws NumberFormatException on a missing or non-numeric value,
						// which escapes to reload; its finally block still runs.
						int width = Integer.parseInt((String) props.get("maxOutputWidth"));
						int height = Integer.parseInt((String) props.get("maxOutputHeight"));
						Dimension size = new Dimension(width, height);
						// Without a projectType the theme counts as CUSTOM; an unknown name makes
						// valueOf throw.
						ProductType type = ProductType.CUSTOM;
						String typeName = (String) props.get("projectType");
						if (typeName != null)
							type = ProductType.valueOf(typeName);
						int pageCount = 0;
						// pageCount is read as an Integer, unlike the size values, and stays 0
						// when absent.
						Object o = props.get("pageCount");
						if (o != null)
							pageCount = ((Integer) o).intValue();
						ThemeEntry entry = new ThemeEntry(this, size, pageCount, type, f);
						treeModel.addTheme(entry);
					} else if (isPlainFolder(f)) {
						ThemeTreeNode node = treeModel.addNode(f, parent);
						loadThemes(f, node);
					}
				}
			}
		}
		
	}
	/**
	 * Adds under parent every subfolder that has no .st1 file and that isPlainFolder rejects. That
	 * happens only for folders named Landscape, Portrait or Square whose parent carries the
	 * ThemesDir name. It then recurses into each one.
	 */
	private void loadCategories(File dir, ThemeTreeNode parent) {
		if (! dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			Arrays.sort(files, FileNameComparator.INSTANCE);
			for (File f: files) {
				if (f.isDirectory() && ! hasThemeFile(f) && ! isPlainFolder(f)) {
					ThemeTreeNode node = new ThemeTreeNode(this, f);
					parent.add(node);
					loadCategories(f, node);
				}
			}
		}
		
	}

	// The orientation folders directly under the themes folder are not plain folders
	private static boolean isPlainFolder(File f) {
		boolean plain = true;
		String name = f.getName();
		// Names are matched case-sensitively, so a lower-case landscape folder counts as plain.
		if (f.getParentFile().getName().contentEquals(Messages.getString("ThemesDir"))) {
			if (name.contentEquals("Landscape") || name.contentEquals("Portrait") || name.contentEquals("Square"))
				plain = false;
		}
		return plain;
	}

	/**
	 * Reads the listed properties from the folder's .st1 file. A parse or I/O failure is swallowed
	 * and gives null, which loadThemes treats as a reason to skip the folder.
	 */
	private static Map readThemeProperties(File f, List propertiesToFetch) {
		Map props = null;
		File mainFile = new File(f, f.getName() + ".st1");
		try {
			props = ProjectFileManager.readProjectInfo(mainFile, propertiesToFetch);
		} catch (JDOMException e) {
		} catch (IOException e) {
		}
		// Whatever the read outcome, an objects/data.txt file inside the theme folder is deleted
		// when present.
		File oldData = new File(new File(f, "objects"), "data.txt");
		if (oldData.exists())
			oldData.delete();
		return props;
	}

	private static boolean hasThemeFile(File f) {
		// A folder is a theme only when it holds a file named after itself, e.g. Beach/Beach.st1.
		File mainFile = new File(f, f.getName() + ".st1");
		return mainFile.exists(); 	
	}

	public static String getDescription() {
		return Messages.getString("Mix_Theme");
	}

	/**
	 * Null lets the page pass; otherwise the returned message says why it cannot. Both arguments
	 * are ignored.
	 */
	protected String validateContents(Component component, Object event) {
		String message = null;
		if (selectedThumbnail == null)
			message = Messages.getString("Mix_NoThemeMsg");
		return message;
	}

	public void actionPerformed(ActionEvent e) {
		// The browse button opens the online theme store in a browser.
		if (e.getSource() == browseButton)
			UrlLauncher.openUrl("http://www.theme-shop.example/store/");
		else if (e.getSource() == searchField) {
			searchText = searchField.getText().toLowerCase();
			valueChanged(null);
		} else {
			searchText = null;
			valueChanged(null);
		}
	}

	/**
	 * Rebuilds the tile grid for the selected tree node, or for the whole tree when search-all is
	 * checked and the query is non-empty.
	 */
	private void refreshList() {
		if (loadThread != null)
			loadThread.cancel();
		Object lastNode = null;
		TreePath path = themeTree.getSelectionPath();
		if (path != null)
			lastNode = path.getLastPathComponent();
		if (searchAllCheck.isSelected() && searchText != null && searchText.length() > 0)
			lastNode = themeTree.getModel().getRoot();
		List themes = treeModel.collectThemes((ThemeTreeNode) lastNode);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Old tiles are removed and the preview cleared, ignoring any failure from the preview
		// panel, before the grid scrolls back to the top.
		themePanel.removeAll();

		try {
			previewPanel.setImage(null, false);
			previewPanel.repaint();
		} catch (Exception e) {
		}
		scrollPane.getVerticalScrollBar().setValue(0);
		Iterator i = themes.iterator();
		while (i.hasNext()) {
			ThemeEntry entry = (ThemeEntry) i.next();
			ThemeThumbnail item = new ThemeThumbnail(this, entry);
			themePanel.add(item);
		}
		// Laying out now gives the tiles their bounds, which ThemeGridPanel needs to compute its
		// preferred height.
		themePanel.doLayout();
		themePanel.repaint();
		this.setCursor(Cursor.getDefaultCursor());
		// Runs after the tiles exist so the first one can be selected.
		updateMessage();
		// Waiting for the old loader to end keeps it from running alongside the new one; an
		// interrupt during the wait is ignored.
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.cancel();
			try {
				loadThread.join();
			} catch (InterruptedException e1) {
			}
		}

		loadThread = new IconLoaderThread(this);
		loadThread.start();
	}

	/**
	 * Tree selection changes, and search actions calling with null, all rebuild the list; the
	 * event is not read.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		refreshList();
	}

	/**
	 * Reflows the tiles to the new width.
	 */
	public void componentResized(ComponentEvent e) {
		themePanel.doLayout();
		themePanel.repaint();
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Releases the preview image cache when the garbage collector finalizes the panel.
	 */
	protected void finalize() {
		previewPanel.clearCache();
	}
}
