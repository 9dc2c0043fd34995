/*
 * Shows a dialog for choosing an embellishment image from a category tree built from folders on
 * disk, a favorites list, a text or metadata search, or an outside image chooser, and reports the
 * chosen path and quantity. Selecting a tree node runs valueChanged(TreeSelectionEvent), which
 * fills the one-column table with ListItem rows and starts a ThumbnailUpdateThread2 for their
 * thumbnails; each new listing first interrupts the previous loader. A metadata search hands work
 * to an ImageSearcher and a 100 ms Swing Timer, and showSearchResults and loadNextSearchThumbnail
 * move its results into the table. Selecting a table row sets selectedPath and enables OK, Apply
 * and favorites; Apply and OK queue AddEmbellishmentTask. Favorites persist in preferences under
 * "favoriteEmbellishments", newest first and capped at 40, and are mirrored in favoritesNode's
 * file list.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.WaitSpinner;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ImageSearcher;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.SearchField;
import com.gallarel.util.UiUtils;

public class EmbellishmentsDialog
	extends JDialog
	implements ActionListener, FileFilter, ListSelectionListener, TreeSelectionListener
{
	/**
	 * Package-visible so helper classes built with this dialog can reach it; every node is a
	 * FolderNode whose user object is a list of File.
	 */
	JTree categoryTree;
	/**
	 * One column of ListItem values, one image per row; rows are grown or cleared through the
	 * model rather than added.
	 */
	JTable imageTable;

	private JSpinner quantitySpinner;
	JButton closeButton;
	private JButton okButton;
	private JButton applyButton;
	private JButton browseButton;
	private JButton favoritesButton;
	JScrollPane tableScrollPane;

	private SearchField searchField;
	private JCheckBox searchSelectedOnly;

	private String searchText = null;

	/**
	 * The running thumbnail loader; each listing sets loadInterrupted and interrupts it before
	 * starting a replacement.
	 */
	ThumbnailUpdateThread2 loadThread;

	/**
	 * Main embellishment folder, a relative path of ComponentsDir and EmbellishmentsDir from the
	 * message bundle.
	 */
	File embellishmentsDir;

	/**
	 * Absolute path of the chosen image; null while the table selection is empty, set by a table
	 * selection or by the browse button.
	 */
	private String selectedPath;
	/**
	 * Used in addDirectoryNodes to keep only folders that hold at least one accepted file.
	 */
	private ImageFileFilter2 directoryFilter;

	WaitSpinner waitGlassPane;

	/**
	 * Node whose file list is kept in step with the stored preference by addToFavorites and
	 * removeFromFavorites.
	 */
	private FolderNode favoritesNode;

	private ImageIcon defaultIcon;

	/**
	 * Latest metadata search; replaced, after stopSearch on the old one, for each folder searched.
	 */
	protected ImageSearcher imageLoader;
	Timer timer;
	/**
	 * Set true when a metadata search clears the table and false when showSearchResults starts, so
	 * a fill already under way stops early.
	 */
	boolean abortRequested;
	ProgressPanel progressIndicator;
	/**
	 * Next result index for loadNextSearchThumbnail; reset to 0 whenever a metadata search starts.
	 */
	int loadIndex = 0;
	boolean loadInterrupted = false;
	static Logger logger = Logger.getLogger(EmbellishmentsDialog.class);

	/**
	 * Filled by the ResourceInjector call in the constructor, which runs before this flag decides
	 * whether the OK button is laid out.
	 */
	@InjectedResource(key="EmbellishmentsDialog.showOKButton")
	private boolean showOkButton;

	/**
	 * Creates a modal dialog owned by a new, hidden Frame and titled with the application name.
	 */
	public EmbellishmentsDialog() {
		this(new Frame(), Messages.getString("AppName"), true);
	}

	/**
	 * Builds the whole layout in one try block; a failure there is only printed, and the
	 * LaunchRunner is still queued afterwards.
	 */
	public EmbellishmentsDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		embellishmentsDir = new File(Messages.getString("ComponentsDir") + File.separator + Messages.getString("EmbellishmentsDir"));
		directoryFilter = new ImageFileFilter2(this);
		try {
			// build the dialog content
			// close operation
			this.setDefaultCloseOperation(HIDE_ON_CLOSE);
			// Must run before the button row is built, since showOkButton is read there.
			ResourceInjector.get().inject(this);
			waitGlassPane = new WaitSpinner(Messages.getString("dialog.Embell.WaitMsg"), 14);
			this.setGlassPane(waitGlassPane);
			// now add content components
			Color bgColor = new Color(230, 230, 230);
			HeaderPanel headerPanel = new HeaderPanel(Messages.getString("ChooseEmbellishments"),
					Messages.getString("dialog.Embell.Header"),
					new ImageIcon(getClass().getResource("/images/dlg/embellishments.png")));
			Dimension d = headerPanel.getPreferredSize();
			// Widens a narrow header: a preferred width of 480 becomes 550, while 520 is left
			// unchanged.
			if (d.width <= 500) {
				headerPanel.setPreferredSize(new Dimension(550, d.height));
			}
			getContentPane().add(headerPanel, BorderLayout.NORTH);
			// add the main dialog controls
			JPanel bodyPanel = new JPanel(new GridBagLayout());
			// category tree mirroring the embellishment folders
			categoryTree = new JTree(new DefaultTreeModel(null));
			// With the root hidden, its children show as top-level entries and need their own
			// expand handles.
			categoryTree.setShowsRootHandles(true);
			categoryTree.setRootVisible(false);
			// Single selection lets valueChanged rely on getLastSelectedPathComponent for the one
			// chosen node.
			categoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			categoryTree.addTreeSelectionListener(this);
			((DefaultTreeCellRenderer)categoryTree.getCellRenderer()).setClosedIcon(null);
			((DefaultTreeCellRenderer)categoryTree.getCellRenderer()).setOpenIcon(null);
			((DefaultTreeCellRenderer)categoryTree.getCellRenderer()).setLeafIcon(null);
			JScrollPane scrollPane = new JScrollPane(categoryTree);
			scrollPane.setPreferredSize(new Dimension(180, 400));
			JPanel leftPanel = new JPanel(new BorderLayout());
			leftPanel.add(scrollPane, BorderLayout.CENTER);
			leftPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEmptyBorder(),
					Messages.getString("dialog.Embell.CatLabel"),
					TitledBorder.LEFT,
					TitledBorder.TOP));
			// Mouse handling for clicks on empty tree space goes to a helper built with this
			// dialog.
			categoryTree.addMouseListener(new ComponentTreeBlankClickDeselector(this));

			GridBagConstraints gbc = new GridBagConstraints();
			// The category tree spans rows 0 to 3 of column 0, beside the preview, quantity,
			// search and checkbox rows in column 1; the buttons take row 4 across both columns.
			gbc.gridheight = 4;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.weightx = .4;
			gbc.weighty = .5;
			gbc.insets = new Insets(10,10,0,0);
			bodyPanel.add(leftPanel, gbc);
			// table showing the image thumbnails
			imageTable = new JTable(new IconTableModel(this));
			imageTable.setShowGrid(false);
			imageTable.setIntercellSpacing(new Dimension(2,2));
			imageTable.setTableHeader(null);
			// A height of 70 leaves room for thumbnails, which createThumbnail sizes to at most 60
			// pixels high.
			imageTable.setRowHeight(70);
			((DefaultTableModel)imageTable.getModel()).setColumnCount(1);
			((DefaultTableModel)imageTable.getModel()).setRowCount(0);
			// Single selection matches valueChanged(ListSelectionEvent), which reads only the
			// lowest selected row.
			imageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Rows are drawn by IconCellRenderer for the ImageIcon column class.
			imageTable.setDefaultRenderer(ImageIcon.class, new IconCellRenderer(this));
			imageTable.getSelectionModel().addListSelectionListener(this);
			imageTable.setBackground(bgColor);
			imageTable.addMouseListener(new DoubleClickListener(this));
			tableScrollPane = new JScrollPane(imageTable);
			tableScrollPane.getViewport().setBackground(bgColor);
			// A zero preferred height lets the grid bag weights decide how tall the preview area
			// grows.
			tableScrollPane.setPreferredSize(new Dimension(220,0));
			JPanel rightPanel = new JPanel(new BorderLayout());
			rightPanel.add(tableScrollPane, BorderLayout.CENTER);
			rightPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEmptyBorder(),
					Messages.getString("Preview"),
					TitledBorder.LEFT,
					TitledBorder.TOP));

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.weightx = .6;
			gbc.weighty = .5;
			gbc.insets = new Insets(10,0,10,10);
			bodyPanel.add(rightPanel, gbc);
			// When checked, a search covers only the selected category; otherwise valueChanged
			// searches from the root.
			searchSelectedOnly = new JCheckBox(Messages.getString("EmbellishmentsDialog.SearchSelectedCatOnly"));
			searchSelectedOnly.setFocusable(false);
			searchSelectedOnly.addItemListener(new ItemChangeListener(this));
			gbc = new GridBagConstraints();
			// Places the checkbox in column 1, row 3, under the search row.
			gbc.gridx = 1;
			gbc.gridy = 3;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(0,10,10,10);
			bodyPanel.add(searchSelectedOnly, gbc);
			// add the buttons
			Box buttonPanel = Box.createHorizontalBox();
			browseButton = new JButton(Messages.getString("EmbellishmentsDialog.BrowseOther"));
			browseButton.addActionListener(this);
			browseButton.setFocusable(false);
			buttonPanel.add(browseButton);
			favoritesButton = new JButton(Messages.getString("EmbellishmentsDialog.AddToFavorites"));
			// Stays disabled until a table row is selected.
			favoritesButton.setEnabled(false);
			favoritesButton.addActionListener(this);
			favoritesButton.setFocusable(false);
			// A fixed width keeps the button steady when its label switches between add and
			// remove.
			favoritesButton.setPreferredSize(new Dimension(184, 29));
			favoritesButton.setMinimumSize(new Dimension(184, 29));
			buttonPanel.add(Box.createHorizontalGlue());
			closeButton = new JButton(Messages.getString("Close"));
			closeButton.addActionListener(this);
			applyButton = new JButton(Messages.getString("Apply"));
			applyButton.setEnabled(false);
			applyButton.addActionListener(this);
			okButton = new JButton(Messages.getString("OK"));
			okButton.setEnabled(false);
			okButton.addActionListener(this);
			// Gives Close, Apply and OK the same preferred size so the row lines up.
			UiUtils.equalizePreferredSize(new JButton[] {closeButton, applyButton, okButton});
			buttonPanel.add(closeButton);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(applyButton);
			// OK is laid out only when the injected flag is true.
			if (showOkButton) {
				buttonPanel.add(Box.createHorizontalStrut(5));
				buttonPanel.add(okButton);
			}
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(10,10,10,10);
			bodyPanel.add(buttonPanel, gbc);
			Box quantityPanel = Box.createHorizontalBox();
			quantityPanel.add(new JLabel(Messages.getString("Quantity")));
			quantityPanel.add(Box.createHorizontalStrut(4));
			// Quantity starts at 1 and runs from 1 to 10 in steps of 1.
			quantitySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
			quantitySpinner.setMaximumSize(new Dimension(56, 23));
			quantityPanel.add(quantitySpinner);
			Box searchPanel = Box.createHorizontalBox();
			searchField = new SearchField();
			// Search field events reach actionPerformed and are recognised there by their source.
			searchField.addActionListener(this);
			searchPanel.add(searchField);
			progressIndicator = new ProgressPanel(this);
			searchPanel.add(Box.createHorizontalStrut(4));
			searchPanel.add(progressIndicator);
			searchPanel.add(Box.createHorizontalStrut(2));
			gbc = new GridBagConstraints();
			// Column 1, row 2: the search field with its progress panel.
			gbc.gridx = 1;
			gbc.gridy = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(10,0,0,10);
			bodyPanel.add(searchPanel, gbc);
			// quantity
			quantityPanel.add(Box.createHorizontalGlue());
			quantityPanel.add(favoritesButton);
			gbc = new GridBagConstraints();
			// Column 1, row 1: quantity spinner on the left, favorites button pushed right by the
			// glue.
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(0,5,0,10);
			bodyPanel.add(quantityPanel, gbc);
			getContentPane().add(bodyPanel, BorderLayout.CENTER);
			// setup escape to close
			Action closeAction = new ClickButtonAction(this);
			// Escape is bound to "close" in the root pane's maps;
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes it fire from whichever child has focus.
			this.getRootPane().getActionMap().put("close", closeAction);
			InputMap inputMap =
				this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			inputMap.put(escapeKey, "close");
			// Packing after every component is added gives the final size that
			// setLocationRelativeTo centres on the owner.
			this.pack();
			this.setLocationRelativeTo(this.getOwner());
			categoryTree.addKeyListener(new EmbellishmentFolderKeyListener(this));
			// Enter activates the OK button as the root pane's default.
			this.getRootPane().setDefaultButton(okButton);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Queued so it runs on the event thread after construction returns.
		SwingUtilities.invokeLater(new LaunchRunner(this));
	}

	//	------------------------------------------------------------------------
	final void applySelection() {
		// Queued rather than run at once, so the current event finishes first; OK calls this
		// before hiding the dialog.
		SwingUtilities.invokeLater(new AddEmbellishmentTask(this));
	}

	/**
	 * Adds one child per subfolder that holds accepted files, recursing before attaching it. When
	 * parent already contains subDir, the child found by the same name gets this folder appended
	 * to its list instead, so two source folders with a same-named subfolder share one node
	 * listing both.
	 */
	final void addDirectoryNodes(FolderNode parent, File dir) {
		// A null or missing folder leaves parent unchanged.
		if ((dir == null) || !dir.exists()) {
			return;
		}
		// Passing this uses accept below, so only subdirectories are listed.
		ArrayList dirs = new ArrayList(Arrays.asList(dir.listFiles(this)));
		Iterator iter = dirs.iterator();
		while (iter.hasNext()) {
			File subDir = (File)iter.next();
			File[] files = subDir.listFiles(directoryFilter);
			// A folder with no accepted file is skipped, together with everything beneath it.
			if (files.length > 0) {
				if (!parent.containsFile(subDir)) {
					ArrayList list = new ArrayList();
					list.add(subDir);
					FolderNode newNode = new FolderNode(this, subDir.getName(), list);
					addDirectoryNodes(newNode, subDir);
					parent.add(newNode);
				}
				else {
					FolderNode subNode = parent.findChild(subDir.getName());
					ArrayList list = (ArrayList)subNode.getUserObject();
					list.add(subDir);
					addDirectoryNodes(subNode, subDir);
				}
			}
		}
	}

	// implementing file filter
	public boolean accept(File file) {
		// Accepts directories only; this is the filter addDirectoryNodes uses to list subfolders.
		if (file.isDirectory()) {
			return true;
		}
		return false;
	}

	// actions
	public void actionPerformed(ActionEvent evt) {
		// Close is matched by action command, OK and Apply by their localized labels, and the
		// search field, browse and favorites buttons by source; anything else clears the search.
		if (evt.getActionCommand().equals(closeButton.getActionCommand())) {
			if (loadThread != null) {
				// Stops the current thumbnail loader before the dialog hides.
				loadInterrupted = true;
				loadThread.interrupt();
			}
			setVisible(false);
		}
		else if (evt.getActionCommand().equals(Messages.getString("OK"))) {
			// OK applies first, then stops loading and hides, just like Close.
			applySelection();
			if (loadThread != null) {
				loadInterrupted = true;
				loadThread.interrupt();
			}
			setVisible(false);
		}
		else if (evt.getActionCommand().equals(Messages.getString("Apply"))) {
			applySelection();
		}
		else if (evt.getSource() == searchField) {
			// Lowercased so it can be compared with the lowercased names valueChanged builds.
			searchText = searchField.getText().toLowerCase();
			// valueChanged reads only the tree, the checkbox and fields, so a null event just
			// relists with the new text.
			valueChanged((TreeSelectionEvent)null);
		}
		else if (evt.getSource() == browseButton) {
			BaseImageDialog d = AppContext.getSharedDialogFactory().createImageChooser(AppContext.getMainFrame(), true);
			d.setImageInfo(Messages.getString("dialog.thumbnail.embellishment.title"),
					Messages.getString("dialog.thumbnail.embellishment.text"),
					new ImageIcon(this.getClass().getResource("/images/dlg/embellishments.png")));
			d.setLocationRelativeTo(AppContext.getMainFrame());
			d.setVisible(true);
			ListItem[] imageItems = d.getSelectedItems();
			// Only the first chosen item is used. The table is cleared first because clearing can
			// fire the selection listener, which sets selectedPath to null; assigning afterwards
			// keeps the chosen path.
			if (d.approved && imageItems != null) {
				imageTable.clearSelection();
				selectedPath = imageItems[0].getName();
				applySelection();
			}
		}
		else if (evt.getSource() == favoritesButton) {
			if (selectedPath != null) {
				// The label decides the action; valueChanged sets it to the remove text while the
				// favorites node is listed.
				if (favoritesButton.getText().equals(Messages.getString("EmbellishmentsDialog.AddToFavorites"))) {
					addToFavorites(selectedPath);
				}
				else {
					removeFromFavorites(selectedPath);
				}
			}
		}
		else {
			// Events matching none of the above clear the search text and relist the current
			// category.
			searchText = null;
			valueChanged((TreeSelectionEvent)null);
		}
	}

	/**
	 * Relists the table for the selected node, or for the root when searching without the
	 * checkbox; the event itself is never read. The metadata branch runs only when the feature
	 * flag is on and the search text is non-empty; otherwise names are filtered here directly.
	 */
	public void valueChanged(TreeSelectionEvent evt) {
		FolderNode node;

		if (FeatureFlags.getInstance().get("SearchImageMetadata") &&
		    (searchText != null) && (searchText.length() > 0)) {
			node = (FolderNode)categoryTree.getLastSelectedPathComponent();
			// With no selection, or with the checkbox unchecked, the search covers the root node.
			if (node == null || !searchSelectedOnly.isSelected()) {
				if ((searchText != null) && (searchText.length() > 0)) {
					node = (FolderNode)categoryTree.getModel().getRoot();
				}
			}
			if (node != null) {
				ArrayList images = new ArrayList();
				if (node.label.equals(Messages.getString("EmbellishmentsDialog.Favorites"))) {
					favoritesButton.setText(Messages.getString("EmbellishmentsDialog.RemoveFromFavorites"));
				}
				else {
					favoritesButton.setText(Messages.getString("EmbellishmentsDialog.AddToFavorites"));
				}
				// Stops a showSearchResults fill that is still adding rows from an earlier search.
				abortRequested = true;
				((DefaultTableModel)imageTable.getModel()).setRowCount(0);
				loadIndex = 0;
				if (loadThread != null) {
					loadInterrupted = true;
					loadThread.interrupt();
				}
				// Each folder in the node's list starts its own search that replaces imageLoader
				// after stopping the previous one; all searchers are given the same images list.
				Iterator iter = ((ArrayList)node.getUserObject()).iterator();
				while (iter.hasNext()) {
					File img = (File)iter.next();
					// The text is split into parts; null or empty parts start no search for that
					// folder.
					String[] searchParts = UiUtils.splitList(searchText);
					if ((searchParts != null) && (searchParts.length > 0)) {
						if (imageLoader == null) {
							imageLoader = new ImageSearcher(images, searchParts, img);
						}
						else {
							imageLoader.stopSearch();
							Thread.yield();
							imageLoader = new ImageSearcher(images, searchParts, img);
						}
						imageLoader.startSearch();
						// The timer is created once at 100 ms and restarted on later searches,
						// with progress shown each time.
						if (timer == null) {
							timer = new Timer(100, new SearchThumbnailTimerListener(this));
							progressIndicator.showProgress();
							timer.start();
						}
						else {
							progressIndicator.showProgress();
							timer.restart();
						}
					}
				}
			}
			else {
				// clear the list of thumbnails
				((DefaultTableModel)imageTable.getModel()).setRowCount(0);
			}
		}
		else {
			// Name-filter branch: gathers image files, sorts them and keeps those whose relative
			// path contains the search text.
			node = (FolderNode)categoryTree.getLastSelectedPathComponent();
			if (node == null || !searchSelectedOnly.isSelected()) {
				if ((searchText != null) && (searchText.length() > 0)) {
					node = (FolderNode)categoryTree.getModel().getRoot();
				}
			}
			if (node != null) {
				if (node.label.equals(Messages.getString("EmbellishmentsDialog.Favorites"))) {
					favoritesButton.setText(Messages.getString("EmbellishmentsDialog.RemoveFromFavorites"));
				}
				else {
					favoritesButton.setText(Messages.getString("EmbellishmentsDialog.AddToFavorites"));
				}
				int row = 0;
				((DefaultTableModel)imageTable.getModel()).setRowCount(0);
				// interrupt the images load thread
				if (loadThread != null) {
					loadInterrupted = true;
					loadThread.interrupt();
				}
				// now load new entries
				List images = new ArrayList();
				// Favorites lists hold image files, added directly; category lists hold folders,
				// scanned by collectImages, recursively only while search text is present.
				Iterator iter = ((ArrayList)node.getUserObject()).iterator();
				while (iter.hasNext()) {
					File file = (File)iter.next();
					logger.debug("found: " + file);
					if (file.isFile()) {
						String ext = FileUtil.getExtension(file.getName().toLowerCase());
						// Commas on both sides give a whole-extension match: "png" finds ",png,"
						// but "pn" finds no ",pn,". Names beginning with a dot are skipped.
						if ((ext.length() > 0) &&
						    (",jpeg,jpg,gif,png,".indexOf("," + ext + ",") >= 0) &&
						    !file.getName().startsWith(".")) {
							images.add(new ListItem(file.getAbsolutePath()));
						}
					}
					else {
						collectImages(file, images, searchText != null && searchText.length() > 0);
					}
				}
				// sort the items
				ListItem[] temp = (ListItem[])images.toArray(new ListItem[images.size()]);
				// Arrays.sort on objects relies on ListItem's natural ordering, as a Comparable.
				Arrays.sort(temp);
				images = Arrays.asList(temp);
				String swatchesDir = Messages.getString("EmbellishmentsDir");
				iter = images.iterator();
				while (iter.hasNext()) {
					ListItem item = (ListItem)iter.next();
					// Keeps the path after the EmbellishmentsDir component and its separator; for
					// ".../embellishments/flowers/rose.png" this gives "flowers/rose.png", so the
					// search matches folder names too.
					String name = item.getName().substring(item.getName().indexOf(swatchesDir) +
					                                       swatchesDir.length() + 1);
					// search text?
					String searchName = name.toLowerCase();
					if ((searchText == null) ||
					    (searchText.length() == 0) ||
					    (searchName.contains(searchText))) {
						// The table grows one row at a time as matches are found.
						if (row >= imageTable.getRowCount()) {
							((DefaultTableModel)imageTable.getModel()).setRowCount(row + 1);
						}
						imageTable.setValueAt(item, row, 0);
						row++;
					}
				}
				// Scrolls to the top before a fresh loader starts on the new rows.
				tableScrollPane.getViewport().setViewPosition(new Point(0, 0));
				loadThread = new ThumbnailUpdateThread2(this);
				loadThread.start();
			}
			else {
				// clear the list of thumbnails
				((DefaultTableModel)imageTable.getModel()).setRowCount(0);
			}
		}
	}

	/**
	 * Adds every file under path with an accepted extension and no leading dot, descending into
	 * subfolders only when recursive is true; a null listing adds nothing.
	 */
	private void collectImages(File path, List images, boolean recursive) {
		File[] files = path.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String ext = FileUtil.getExtension(files[i].getName().toLowerCase());
				if ((ext.length() > 0) &&
				    (",jpeg,jpg,gif,png,".indexOf("," + ext + ",") >= 0) &&
				    !files[i].getName().startsWith(".")) {
					images.add(new ListItem(files[i].getAbsolutePath()));
				}
				if (recursive && files[i].isDirectory()) {
					collectImages(files[i], images, recursive);
				}
			}
		}
	}

	// catch selection events when the user selects from the list
	public void valueChanged(ListSelectionEvent evt) {
		// Intermediate drag events are ignored; only the settled selection updates the buttons.
		if (evt.getValueIsAdjusting()) {
			return;
		}
		ListSelectionModel model = (ListSelectionModel)evt.getSource();
		if (model.isSelectionEmpty()) {
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			favoritesButton.setEnabled(false);
			selectedPath = null;
		}
		else {
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
			favoritesButton.setEnabled(true);
			int min = model.getMinSelectionIndex();
			// The path comes from the ListItem in the lowest selected row.
			selectedPath = ((ListItem)imageTable.getValueAt(min, 0)).getName();
		}
	}


	/**
	 * Rebuilds the favorites node from the stored path list, dropping paths no longer on disk; its
	 * list holds files, not folders.
	 */
	private void addFavoritesNode(FolderNode root) {
		final List list = new ArrayList();
		String[] favorites = AppPreferences.save().getList("favoriteEmbellishments");
		if (favorites != null) {
			for (int i = 0; i < favorites.length; i++) {
				File file = new File(favorites[i]);
				if (file.exists()) {
					list.add(file);
				}
			}
		}
		favoritesNode = new FolderNode(this,
		    Messages.getString("EmbellishmentsDialog.Favorites"),
		    list);
		root.add(favoritesNode);
	}

	/**
	 * Stores absPath at the front of the saved list, capped at 40; a path already saved returns
	 * with nothing changed. With [a, b] saved, adding c grows the array to three slots, shifts it
	 * to [a, a, b] and then writes [c, a, b]. With 40 saved, the array is not grown, so the shift
	 * drops the oldest entry.
	 */
	private void addToFavorites(String absPath) {
		logger.debug("adding: " + absPath + " to favorites");
		String[] favorites = AppPreferences.save().getList("favoriteEmbellishments");
		if (favorites != null) {
			List list = Arrays.asList(favorites);
			if (list.contains(absPath)) {
				return;
			}
			if (favorites.length < 40) {
				String[] newFavorites = new String[favorites.length + 1];
				for (int i = favorites.length - 1; i >= 0; i--) {
					newFavorites[i] = favorites[i];
				}
				favorites = newFavorites;
			}
			// shift elements in
			for (int i = favorites.length - 1; i > 0; i--) {
				favorites[i] = favorites[i - 1];
			}
		}
		// Nothing was saved yet, so the list starts as a single entry.
		if (favorites == null) {
			favorites = new String[1];
		}
		favorites[0] = absPath;
		AppPreferences.save().setList("favoriteEmbellishments", favorites);
		// update the in memory data
		List list = (List)favoritesNode.getUserObject();
		// The in-memory list gets the same newest-first order and is trimmed to 40 entries.
		list.add(0, new File(absPath));
		if (list.size() > 40) {
			list.remove(40);
		}
	}

	/**
	 * Drops absPath from the saved list and from favoritesNode, then removes the selected table
	 * row. The new array is one shorter than the stored one, so absPath is expected to appear
	 * there exactly once; an empty result deletes the preference key.
	 */
	private void removeFromFavorites(String absPath) {
		logger.debug("removing: " + absPath + " from favorites");
		String[] favorites = AppPreferences.save().getList("favoriteEmbellishments");
		String[] remaining = new String[favorites.length - 1];
		int remainingCount = 0;
		for (int i = 0; i < favorites.length; i++) {
			if (!favorites[i].equals(absPath)) {
				remaining[remainingCount++] = favorites[i];
			}
		}
		if (remaining.length > 0) {
			AppPreferences.save().setList("favoriteEmbellishments", remaining);
		}
		else {
			AppPreferences.save().removeValue("favoriteEmbellishments");
		}
		// update memory data
		List list = (List)favoritesNode.getUserObject();
		// File equality on the path removes the matching entry from the in-memory list.
		list.remove(new File(absPath));
		// update ui
		int row = imageTable.getSelectedRow();
		((DefaultTableModel)imageTable.getModel()).removeRow(row);
	}

	public final String getSelectedPath() {
		return selectedPath;
	}

	public final int getQuantity() {
		// Always between 1 and 10, as set by the spinner model.
		return ((SpinnerNumberModel)quantitySpinner.getModel()).getNumber().intValue();
	}

	/**
	 * Icon shown for an item whose thumbnail is not loaded yet; loaded on first use.
	 */
	final ImageIcon getDefaultIcon() {
		if (defaultIcon == null) {
			defaultIcon = new ImageIcon(getClass().getResource("/images/dlg/images.png"));
		}
		return defaultIcon;
	}

	/**
	 * Showing selects the saved folder in the tree, or relists directly when the tree has no root
	 * yet, and resets the quantity to 1; hiding stops the search timer and hides the progress
	 * panel before the superclass call.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			if (categoryTree.getModel().getRoot() != null) {
				File file = FileUtil.getValidDirectory(new File(AppPreferences.save().embellishmentsDir));
				selectInTree(file);
			}
			else {
				// A synthetic event built from the current selection only fills the signature;
				// valueChanged does not read it.
				valueChanged(new TreeSelectionEvent(this.categoryTree,
				    categoryTree.getSelectionPath(), true, null, null));
			}
			// set quantity to 1
			if (getQuantity() != 1) {
				quantitySpinner.setValue(new Integer(1));
			}
		}
		else {
			if (timer != null) {
				timer.stop();
			}
			if (progressIndicator != null) {
				progressIndicator.hideProgress();
			}
		}
		super.setVisible(visible);
	}


	/**
	 * Builds a name path from the last path component back to and including the EmbellishmentsDir
	 * component, splitting on either slash, then selects the matching tree path if one exists. For
	 * ".../components/embellishments/flowers/roses" this yields [embellishments, flowers, roses];
	 * a path with no such component uses every component.
	 */
	void selectInTree(File file) {
		String path = file.getAbsolutePath();
		String[] parts = path.split("\\\\|/");
		List list = new ArrayList();
		for (int i = parts.length - 1; i >= 0; i--) {
			list.add(parts[i]);
			if (parts[i].contentEquals(Messages.getString("EmbellishmentsDir"))) {
				break;
			}
		}
		Collections.reverse(list);
		logger.debug(list);
		TreePath treePath = UiUtils.findTreePath(categoryTree, (String[])list.toArray(new String[0]));
		if (treePath != null) {
			categoryTree.setSelectionPath(treePath);
		}
	}

	/**
	 * Returns a thumbnail cached beside the image with a ".thumb" suffix. On first use the image
	 * is loaded at 80x60 and the cache written; later calls read the cache and scale it to fit
	 * 60x60. Failures are reported with the file name and give null, which callers flag on the
	 * item.
	 */
	public final ImageIcon createThumbnail(String absPath) {
		ImageIcon icon = null;
		try {
			File thumbnailFile = new File(absPath + ".thumb");
			if (!thumbnailFile.exists()) {
				// thumbnail doesn't exist load the image and cache it
				BufferedImage image = Thumbnails.loadImageSized(absPath, 80, 60);
				if (image != null) {
					icon = new ImageIcon(image);
				}
				// now cache the thumbnail
				try {
					// A failed cache write is only logged; the freshly loaded icon is still
					// returned.
					Thumbnails.saveThumbFile(thumbnailFile.getAbsolutePath(), image);
				}
				catch (IOException ioe) {
					ErrorReporter.logStackTrace(ioe);
				}
			}
			else {
				BufferedImage image = Thumbnails.readImageUrl(thumbnailFile.toURI().toURL());
				BufferedImage scaledImage = Thumbnails.scaleImage(image, 60, 60, true);
				icon = new ImageIcon(scaledImage);
				scaledImage.flush();
			}
		}
		catch (IIOException iioe) {
			ErrorReporter.showException(iioe,
					UiUtils.formatWithArg(Messages.getString("dialog.Embell.UnsupportedErr"),
						FileUtil.getFileName(absPath)), this);
		}
		catch (IOException ioe) {
			ErrorReporter.showException(ioe);
		}
		catch (NullPointerException npe) {
			ErrorReporter.showException(npe,
					UiUtils.formatWithArg(Messages.getString("dialog.Embell.BadImageErr"),
						FileUtil.getFileName(absPath)), this);
		}
		catch (Throwable t) {
			ErrorReporter.showException(t,
					UiUtils.formatWithArg(Messages.getString("dialog.Embell.CantLoadErr"),
						FileUtil.getFileName(absPath)), this);
		}
		return icon;
	}

	// builds the category tree root from the embellishment folders
	TreeNode buildCategoryTree() {
		ArrayList list = new ArrayList();
		list.add(embellishmentsDir);
		FolderNode root = new FolderNode(this, embellishmentsDir.getName(), list);
		addDirectoryNodes(root, embellishmentsDir);
		// include the legacy folder when it is not the main one
		if (!embellishmentsDir.getName().equals(Messages.getString("Embellishments.legacydir"))) {
			File legacyDir = new File(Messages.getString("ComponentsDir") + File.separator
					+ Messages.getString("Embellishments.legacydir"));
			if (legacyDir.exists()) {
				ArrayList legacyList = new ArrayList();
				legacyList.add(legacyDir);
				FolderNode legacyNode = new FolderNode(this, legacyDir.getName(), legacyList);
				addDirectoryNodes(legacyNode, legacyDir);
				root.add(legacyNode);
			}
		}
		addFavoritesNode(root);
		return root;
	}

	void startAddWorker() {
		// Starts an AddEmbellishmentWorker tied to the main frame.
		AddEmbellishmentWorker worker = new AddEmbellishmentWorker(this, AppContext.getMainFrame());
		worker.start();
	}

	// fills the table with the metadata search results
	void showSearchResults() {
		if (imageLoader != null) {
			List results = imageLoader.getResults();
			int row = 0;
			abortRequested = false;
			Iterator iter = results.iterator();
			while (!abortRequested && iter.hasNext()) {
				ListItem item = (ListItem)iter.next();
				if (row >= imageTable.getRowCount()) {
					((DefaultTableModel)imageTable.getModel()).setRowCount(row + 1);
				}
				imageTable.setValueAt(item, row++, 0);
			}
			tableScrollPane.getViewport().setViewPosition(new Point(0, 0));
			loadThread = new ThumbnailUpdateThread2(this);
			loadThread.start();
		}
	}

	// adds the next search result to the table and loads its thumbnail
	void loadNextSearchThumbnail() {
		if (imageLoader != null) {
			List results = imageLoader.getResults();
			int size = results.size();
			if (size > 0 && size > loadIndex) {
				ListItem item = (ListItem)results.get(loadIndex);
				if (loadIndex >= imageTable.getRowCount()) {
					((DefaultTableModel)imageTable.getModel()).setRowCount(loadIndex + 1);
				}
				imageTable.setValueAt(item, loadIndex, 0);
				try {
					item.setIcon(createThumbnail(item.getName()));
					// A null thumbnail marks the item flagged and unselected so it is shown as
					// unusable.
					if (item.getIcon() == null) {
						item.setFlagged(true);
						item.setSelected(false);
					}
					((AbstractTableModel)imageTable.getModel()).fireTableRowsUpdated(loadIndex, loadIndex);
				}
				catch (OutOfMemoryError oome) {
					// An image too large to load gets the same flagged handling plus an error
					// message, and loading moves on to the next result.
					item.setFlagged(true);
					item.setSelected(false);
					((AbstractTableModel)imageTable.getModel()).fireTableRowsUpdated(loadIndex, loadIndex);
					ErrorReporter.showException(oome, Messages.getString("dialog.Embell.TooBigErr"));
				}
				loadIndex++;
			}
		}
	}
}
