/*
 * Lets the user pick a PNG stamp from a category tree built from the stamps folder, previewing
 * matches as thumbnails in a one-column table. Selecting a node, searching or toggling the
 * selected-only box all run the tree valueChanged. It gathers PNG paths from the node's folders,
 * recursing only while a search is active, and filters them by the search text. It then fills the
 * table and starts a ThumbnailUpdateThread after interrupting the previous one. A table selection
 * sets selectedPath and enables Apply, OK and the favorites button; Apply and OK queue an
 * AddStampsTask. Favorites are a preference list of at most 40 paths, newest first, mirrored by a
 * Favorites tree node.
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
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.WaitSpinner;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.SearchField;
import com.gallarel.util.UiUtils;

/**
 * Reusable dialog for selecting an image file.
 */
public class StampChooserDialog extends JDialog implements ActionListener, FileFilter, ListSelectionListener, TreeSelectionListener {
    JTree tree;
    JTable table;
    private JSpinner quantitySpinner;
    JButton closeButton;
    private JButton okButton;
    private JButton applyButton;
    private JButton browseButton;
    private JButton favoriteButton;
    private JScrollPane tableScroll;
    private SearchField searchField;
    private JCheckBox selectedOnlyBox;
    /**
     * Lowercased search text; null or empty means no filter, while a non-empty value also makes
     * the listing descend into subfolders.
     */
    private String searchText = null;

    /**
     * Current thumbnail loader; each new listing, Close and OK interrupt it first.
     */
    private ThumbnailUpdateThread loadThread;
    File stampsRoot;
    /**
     * Absolute path of the stamp selected in the table, or null while nothing is selected.
     */
    String selectedPath;
    private ImageFileFilter directoryFilter;
    WaitSpinner waitGlassPane;
    private ImageIcon defaultIcon;
    private NamedTreeNode favoritesNode;
    /**
     * Set to true together with every interrupt of loadThread.
     */
    boolean cancelled = false;
    static Logger log = Logger.getLogger(StampChooserDialog.class);

    /**
     * Filled in by ResourceInjector in the constructor; decides whether the OK button is placed in
     * the button row.
     */
    @InjectedResource(key="EmbellishmentsDialog.showOKButton")
    private boolean showOkButton;


    public StampChooserDialog() {
        this(new Frame(), Messages.getString("AppName"), true);
    }

    public StampChooserDialog(Frame owner, String title, boolean modality) {
        super(owner,title,modality);
        // The stamps root is ComponentsDir and StampsDir joined with the platform separator.
        stampsRoot = new File(Messages.getString("ComponentsDir")+ File.separator +Messages.getString("StampsDir"));
        directoryFilter = new ImageFileFilter(this);
        try {
            setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            // Injection has to run before the button row is built, because showOkButton is read
            // there.
            ResourceInjector.get().inject(this);
            this.waitGlassPane = new WaitSpinner(Messages.getString("dialog.Stamps.WaitMsg"), 14);
            setGlassPane(waitGlassPane);
            Color contentLight = new Color(230,230,230);

            HeaderPanel headerPanel = new HeaderPanel(Messages.getString("ChooseStamps"),
                    Messages.getString("dialog.Stamps.Header"),
                    new ImageIcon(getClass().getResource("/images/dlg/stamps.png")));
            // A header 500 pixels wide or less is widened to 550, which keeps the dialog at least
            // that wide.
            if (headerPanel.getPreferredSize().width <=500) {
                headerPanel.setPreferredSize(new Dimension(550, headerPanel.getPreferredSize().height));
            }
            getContentPane().add(headerPanel, BorderLayout.NORTH);

            JPanel content = new JPanel(new GridBagLayout());
            // The tree starts with a null root, so it shows nothing until a model with a root is
            // set, and setVisible handles that case separately.
            tree = new JTree(new DefaultTreeModel(null));
            tree.setShowsRootHandles(true);
            tree.setRootVisible(false);
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.addTreeSelectionListener(this);
            ((DefaultTreeCellRenderer)tree.getCellRenderer()).setClosedIcon(null);
            ((DefaultTreeCellRenderer)tree.getCellRenderer()).setOpenIcon(null);
            ((DefaultTreeCellRenderer)tree.getCellRenderer()).setLeafIcon(null);
            JScrollPane scrollPane = new JScrollPane(tree);
            scrollPane.setPreferredSize(new Dimension(180, 400));

            JPanel leftContent = new JPanel(new BorderLayout());
            leftContent.add(scrollPane, BorderLayout.CENTER);
            leftContent.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
                    Messages.getString("dialog.Stamps.CatLabel"), TitledBorder.LEFT, TitledBorder.TOP));
            tree.addMouseListener(new TreeBlankClickDeselector(this));
            GridBagConstraints gbc = new GridBagConstraints();
            // The category panel spans four grid rows in column 0, beside the preview, spinner,
            // search and checkbox rows of column 1.
            gbc.gridheight = 4;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.weightx = .4;
            gbc.weighty = .5;
            gbc.insets = new Insets(10, 10, 0, 0);
            content.add(leftContent, gbc);

            table = new JTable(new IconTableModel2(this));
            table.setShowGrid(false);
            table.setIntercellSpacing(new Dimension(2,2));
            table.setTableHeader(null);
            // Rows are 70 pixels high, enough for the 60-pixel thumbnails; the model is then cut
            // to one column and no rows, and valueChanged grows it as matches are added.
            table.setRowHeight(70);
            ((DefaultTableModel)table.getModel()).setColumnCount(1);
            ((DefaultTableModel)table.getModel()).setRowCount(0);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setDefaultRenderer(ImageIcon.class, new ThumbnailCellRenderer2(this));
            table.getSelectionModel().addListSelectionListener(this);
            table.setBackground(contentLight);
            table.addMouseListener(new DoubleClickMouseAdapter(this));

            tableScroll = new JScrollPane(table);
            tableScroll.getViewport().setBackground(contentLight);
            tableScroll.setPreferredSize(new Dimension(220, 0));

            JPanel rightContent = new JPanel(new BorderLayout());
            rightContent.add(tableScroll, BorderLayout.CENTER);
            rightContent.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
                    Messages.getString("Preview"), TitledBorder.LEFT, TitledBorder.TOP));
            // No gridx or gridy is set here, so the preview lands in the next free cell of row 0,
            // which is column 1.
            gbc = new GridBagConstraints();

            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = .6;
            gbc.weighty = .5;
            gbc.insets = new Insets(10, 0, 10, 10);
            content.add(rightContent, gbc);
            selectedOnlyBox = new JCheckBox("Search selected category only");
            selectedOnlyBox.setFocusable(false);
            selectedOnlyBox.addItemListener(new ItemChangeHandler(this));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 10, 10, 10);
            content.add(selectedOnlyBox, gbc);
            Box buttonBox = Box.createHorizontalBox();
            
            browseButton = new JButton("Browse other...");
            browseButton.addActionListener(this);
            browseButton.setFocusable(false);

            favoriteButton = new JButton("Add to Favorites");
            favoriteButton.setEnabled(false);
            favoriteButton.addActionListener(this);
            favoriteButton.setFocusable(false);
            favoriteButton.setPreferredSize(new Dimension(184, 29));
            favoriteButton.setMinimumSize(new Dimension(184,29));
            buttonBox.add(Box.createHorizontalGlue());
            closeButton = new JButton(Messages.getString("Close"));
            closeButton.addActionListener(this);
            applyButton = new JButton(Messages.getString("Apply"));
            applyButton.setEnabled(false);
            applyButton.addActionListener(this);
            okButton = new JButton(Messages.getString("OK"));
            okButton.setEnabled(false);
            okButton.addActionListener(this);
            UiUtils.equalizePreferredSize( new JButton[] {closeButton, applyButton, okButton});
            buttonBox.add(closeButton);
            buttonBox.add(Box.createHorizontalStrut(5));
            buttonBox.add(applyButton);
            // Apply and Close always appear, and OK is only added when the injected flag allows
            // it.
            if (showOkButton) {
                buttonBox.add(Box.createHorizontalStrut(5));
                buttonBox.add(okButton);
            }

            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(10, 10, 10, 10);
            content.add(buttonBox, gbc);
            Box spinnerBox = Box.createHorizontalBox();
            JLabel label = new JLabel(Messages.getString("Quantity"));
            spinnerBox.add(label);
            spinnerBox.add(Box.createHorizontalStrut(4));
            // Quantity runs from 1 to 10 in steps of 1, starting at 1; setVisible puts it back to
            // 1 each time the dialog opens.
            final SpinnerNumberModel model = new SpinnerNumberModel(1,1,10,1);
            quantitySpinner = new JSpinner(model);
            quantitySpinner.setMaximumSize(new Dimension(56, 23));
            spinnerBox.add(quantitySpinner);
            searchField = new SearchField();
            searchField.addActionListener(this);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(10, 0, 0, 10);
            content.add(searchField, gbc);
            spinnerBox.add(Box.createHorizontalGlue());
            spinnerBox.add(favoriteButton);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 5, 0, 10);
            content.add(spinnerBox, gbc);

            getContentPane().add(content, BorderLayout.CENTER);
            
            ClickAction escAction = new ClickAction(this);
            getRootPane().getActionMap().put("close", escAction);
            InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // Escape pressed anywhere inside the dialog fires the action stored as "close".
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
            this.pack();
            this.setLocationRelativeTo(getOwner());
            tree.addKeyListener(new StampDirKeyListener(this));
            // Enter activates okButton, which stays disabled until a stamp is selected.
            getRootPane().setDefaultButton(okButton);
        } catch (Exception e1) {
            // A setup failure is only printed, and the dialog is still constructed.
            e1.printStackTrace();
        }
        // Queued on the event thread, so LoadStarter runs after the constructor returns, even when
        // setup failed.
        SwingUtilities.invokeLater(new LoadStarter(this));
    }


    /**
     * Applies the chosen stamp on the event dispatch thread.
     */
    final void applySelection() {
        // Queuing means that when OK is pressed, the rest of the handler, including hiding the
        // dialog, finishes before AddStampsTask runs.
        SwingUtilities.invokeLater(new AddStampsTask(this));
    }


    /**
     * Recursively populate the stamp category tree from the filesystem
     */
    final void populateTree(NamedTreeNode parent, File file) {
        // A null or missing folder adds nothing.
        if (file != null && file.exists()) {
            // accept keeps only subdirectories, so stamp files never become tree nodes.
            ArrayList<File> children = new ArrayList<File>(Arrays.asList(file.listFiles(this)));
            Iterator<File> childIterator = children.iterator();
            while (childIterator.hasNext()) {
                File current = childIterator.next();
                File[] nestedChildren = current.listFiles(directoryFilter);
                // A subfolder becomes a node only when directoryFilter finds at least one entry in
                // it.
                if (nestedChildren != null && nestedChildren.length > 0) {
                    // A folder whose name already exists under this parent is merged rather than
                    // duplicated. Its File is appended to the existing node's folder list, and its
                    // subfolders are added under that same node.
                    if (!parent.hasChildNamed(current)) {
                        ArrayList<File> children2 = new ArrayList<File>();
                        children2.add(current);
                        // A node's user object is the list of folders it stands for, and
                        // valueChanged reads that list.
                        NamedTreeNode node = new NamedTreeNode(this, current.getName(), children2);
                        // The subtree is filled before the node is attached to its parent.
                        populateTree(node, current);
                        parent.add(node);
                    } else {
                        NamedTreeNode child = parent.findChild(current.getName());
                        ArrayList children2 = (ArrayList)child.getUserObject();
                        children2.add(current);
                        populateTree(child, current);
                    }
                }
            }
        }
    }

    /**
     * Builds the category tree for the stamps directory, including the favorites node.
     */
    TreeNode buildTree() {
        // The root node stands for stampsRoot alone, and the Favorites node is appended after all
        // category nodes.
        ArrayList<File> rootDirs = new ArrayList<File>();
        rootDirs.add(stampsRoot);
        NamedTreeNode root = new NamedTreeNode(this, stampsRoot.getName(), rootDirs);
        populateTree(root, stampsRoot);
        addFavoritesNode(root);
        return root;
    }

    void browseOther() {
        OtherStampsBrowser browser = new OtherStampsBrowser(this, AppLauncher.mainWindow.getFrame());
        browser.open();
    }

    /**
     * FileFilter used by populateTree: directories pass and plain files are rejected.
     */
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        // Close is matched by its button's action command, and OK and Apply by their localized
        // labels. This works because a JButton's action command defaults to its text.
        if (e.getActionCommand().equals(closeButton.getActionCommand())) {
            // cancel any thumbnail load in progress
            if (loadThread != null) {
                // Stops thumbnail loading once the dialog is being hidden.
                cancelled = true;
                loadThread.interrupt();
            }
            setVisible(false);
        } else if (e.getActionCommand().equals(Messages.getString("OK"))) {
            // applySelection only queues the work, so the dialog is hidden before the stamp is
            // applied.
            applySelection();

            // cancel any thumbnail load in progress
            if (loadThread != null) {
                cancelled = true;
                loadThread.interrupt();
            }
            setVisible(false);
        } else if (e.getActionCommand().equals((Messages.getString("Apply")))) {
            applySelection();
        } else if (e.getSource() == searchField) {
            // The search text is lowercased once here, and valueChanged compares it against
            // lowercased relative paths.
            searchText = searchField.getText().toLowerCase();
            // The null event is fine because valueChanged reads the tree's current selection, not
            // the event.
            valueChanged((TreeSelectionEvent)null);
        } else if (e.getSource() == favoriteButton) {
            if (selectedPath != null) {
                // The button label records what the current node offers; valueChanged sets it to
                // the remove text only on the Favorites node.
                if (favoriteButton.getText().equals("Add to Favorites")) {
                    final String favPath = selectedPath;
                    log.debug("adding: "+favPath+ " to favorites");
                    String[] favArray = AppPreferences.save().getList("favoriteStamps");
                    if (favArray != null) {
                        List<String> favs =Arrays.asList(favArray);
                        // A path that is already a favorite is ignored.
                        if (favs.contains(favPath)) {
                            return;
                        }
                        // Below 40 entries the array grows by one slot at the end. At 40 it keeps
                        // its size, so the shift below drops the oldest entry.
                        if (favArray.length < 40) {
                            String[] newFavArray = new String[favArray.length + 1];
                            for(int i=favArray.length-1;i >= 0;i--) {
                                newFavArray[i] = favArray[i];
                            }
                            favArray = newFavArray;
                        }
                        // shift elements up
                        for(int i=favArray.length-1;i > 0;i--) {
                            // Example: favorites [a, b, c] grow to [a, b, c, null], the shift
                            // gives [a, a, b, c], and writing the new path n at index 0 gives [n,
                            // a, b, c].
                            favArray[i] = favArray[i-1];
                        }
                    }
                    // With no stored list yet, a one-entry list is started.
                    if (favArray == null) {
                        favArray = new String[1];
                    }
                    favArray[0] = favPath;
                    AppPreferences.save().setList("favoriteStamps", favArray);
                    // The Favorites node's list is updated in step with the preferences and
                    // trimmed to the same 40 entries, so the node shows the new stamp without a
                    // rebuild.
                    ArrayList children = (ArrayList)favoritesNode.getUserObject();
                    children.add(0, new File(favPath));
                    if (children.size() > 40) {
                        children.remove(40);
                    }
                } else {
                    removeFavorite(selectedPath);
                }
            }
        } else if (e.getSource() == browseButton) {
            browseOther();
        } else {
            // Any other action source clears the search and reruns the listing.
            searchText = null;
            valueChanged((TreeSelectionEvent)null);
        }
    }

    /**
     * The category was changed. Look up and load all of the thumbnails.
     */
    public void valueChanged(TreeSelectionEvent event) {
        NamedTreeNode selectedNode = ((NamedTreeNode)tree.getLastSelectedPathComponent());
        // A non-empty search starts from the root and covers every category, unless "selected
        // only" is ticked and a node is selected.
        if ((selectedNode == null || !selectedOnlyBox.isSelected()) && searchText != null && searchText.length() > 0) {
            selectedNode = (NamedTreeNode)tree.getModel().getRoot();
        }
        if (selectedNode != null) {
            // Only the Favorites node offers removal; every other node offers adding.
            if (selectedNode.label.equals("Favorites")) {
                favoriteButton.setText("Remove from Favorites");
            } else {
                favoriteButton.setText("Add to Favorites");
            }
            int actualRow = 0;
            ((DefaultTableModel)table.getModel()).setRowCount(0);
            // The old rows are dropped and the running loader interrupted before the new listing
            // is built.
            if (loadThread != null) {
                cancelled = true;
                loadThread.interrupt();
            }

            // collect all elements, descending into subfolders while searching
            List<ListItem> collect = new ArrayList<ListItem>();
            // The user object holds a category's folders, or for Favorites the stamp files
            // themselves, so both kinds are handled below.
            List<File> children = (List<File>)selectedNode.getUserObject();
            for (File file : children) {
                log.debug("found: "+file);
                // Files are taken directly, as long as they are non-hidden PNGs.
                if (file.isFile()) {
                    String ext = FileUtil.getExtension(file.getName().toLowerCase());
                    if (ext.length() > 0 && "png".equals(ext)) {
                        if (!file.getName().startsWith(".")) {
                            collect.add(new ListItem(file.getAbsolutePath()));
                        }
                    }
                } else {
                    // Folders are scanned one level deep, or fully while a search is active.
                    collectStamps(file, collect, searchText!=null && searchText.length()>0);
                }
            }
            ListItem[] listItems = collect.toArray(new ListItem[collect.size()]);
            Arrays.sort(listItems);
            for (ListItem listItem : Arrays.asList(listItems)) {
                // Example: with StampsDir set to D, ".../components/D/animals/cat.png" becomes
                // "animals/cat.png". The cut starts after the first occurrence of D and also skips
                // the separator that follows it.
                String name = listItem.getName();
                // we must strip off the /.../components/stamps to avoid a match against "stamps"
                // if the user enters "s" as a search string.
                String relativePath = name.substring(name.indexOf(Messages.getString("StampsDir"))
                        + Messages.getString("StampsDir").length() + 1);
                String lName = relativePath.toLowerCase();
                if (searchText == null || searchText.length() == 0 || lName.contains(searchText)) {
                    // Rows are added one at a time, so the table ends up with exactly as many rows
                    // as there are matches.
                    if (actualRow >= table.getRowCount()) {
                        ((DefaultTableModel)table.getModel()).setRowCount(actualRow + 1);
                    }
                    table.setValueAt(listItem, actualRow++, 0);
                }
            }
            // A new listing always starts scrolled to its first row.
            tableScroll.getViewport().setViewPosition(new Point(0, 0));
            loadThread = new ThumbnailUpdateThread(this);
            loadThread.start();
        } else {
            ((DefaultTableModel)table.getModel()).setRowCount(0);
        }
    }

    public void valueChanged(ListSelectionEvent event) {
        //  Ignore extra messages.
        if (event.getValueIsAdjusting()) {
            // Only the final selection change is handled.
            return;
        }

        ListSelectionModel lsm = (ListSelectionModel)event.getSource();
        // An empty selection disables every action that needs a stamp and clears selectedPath.
        if (lsm.isSelectionEmpty()) {
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
            favoriteButton.setEnabled(false);
            selectedPath = null;
        } else {
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
            favoriteButton.setEnabled(true);
            // Single selection mode makes the minimum index the only selected row.
            int selectedRow = lsm.getMinSelectionIndex();
            // The ListItem name is the absolute path collected in valueChanged.
            selectedPath = ((ListItem)table.getValueAt(selectedRow, 0)).getName();
        }
    }

    private void collectStamps(File file, List<ListItem> collect, boolean recursive) {
        // listFiles gives null for an unreadable folder, which is then skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for(int i=0;i < children.length;i++) {
                String ext = FileUtil.getExtension(children[i].getName().toLowerCase());
                // The extension is taken from the lowercased name, so "PNG" matches too, and
                // hidden dot-files are left out.
                if (ext.length() > 0 && "png".equals(ext)) {
                    if (!children[i].getName().startsWith(".")) {
                        collect.add(new ListItem(children[i].getAbsolutePath()));
                    }
                }
                if (recursive && children[i].isDirectory()) {
                    collectStamps(children[i], collect, recursive);
                }
            }
        }
    }

    private void addFavoritesNode(NamedTreeNode root) {
        List<File> favs = new ArrayList<File>();
        String[] favArray = AppPreferences.save().getList("favoriteStamps");
        // Stored favorites whose files no longer exist are skipped, so the node may list fewer
        // entries than the preferences hold. The stored list itself is left unchanged.
        if (favArray != null) {
            for(int i=0;i < favArray.length;i++) {
                File f = new File(favArray[i]);
                if (f.exists()) {
                    favs.add(f);
                }
            }
        }
        // valueChanged checks for this "Favorites" label to switch the button to removal.
        favoritesNode = new NamedTreeNode(this, "Favorites", favs);
        root.add(favoritesNode);
    }

    private void removeFavorite(String favPath) {
        log.debug("removing: "+favPath+ " from favorites");
        String[] favArray = AppPreferences.save().getList("favoriteStamps");
        // The new array is one shorter, so favPath is expected to appear in the stored list
        // exactly once.
        String[] newFavArray = new String[favArray.length-1];
        int ix = 0;
        for(int i=0;i < favArray.length;i++) {
            if (!favArray[i].equals(favPath)) {
                newFavArray[ix++] = favArray[i];
            }
        }
        // When the last favorite is removed, the preference key is deleted rather than saved as an
        // empty list.
        if (newFavArray.length > 0)
            AppPreferences.save().setList("favoriteStamps", newFavArray);
        else
            AppPreferences.save().removeValue("favoriteStamps");
        ArrayList children = (ArrayList)favoritesNode.getUserObject();
        // File.equals compares paths, so a new File built from the same string removes the
        // matching entry.
        children.remove(new File(favPath));
        // The selected row is the favorite just removed, and dropping it keeps the listing in step
        // without a reload.
        int row = table.getSelectedRow();
        ((DefaultTableModel)table.getModel()).removeRow(row);
    }
    /**
     * Icon shown for a stamp whose thumbnail is not loaded yet; loaded on first use.
     */
    final ImageIcon getDefaultIcon() {
        // Created on the first call and reused for every later one.
        if (defaultIcon == null) {
            defaultIcon = new ImageIcon(getClass().getResource("/images/dlg/images.png"));
        }
        return defaultIcon;
    }

    public final String getSelectedPath() {
        return selectedPath;
    }

    @Override
    public void setVisible(boolean vis) {
        // On opening, a built tree reselects the most recently used stamps folder, which triggers
        // a listing. Without a root, the listing runs directly and, with no node to list, just
        // empties the table.
        if (vis) {
            if (tree.getModel().getRoot() != null) {
                File root = new File(AppPreferences.save().stampsDir);
                File validMostRecent = FileUtil.getValidDirectory(root);
                selectFile(validMostRecent);
            } else {
                valueChanged(new TreeSelectionEvent(tree, tree.getSelectionPath(), true, null, null));
            }
            final SpinnerNumberModel spinnerModel = (SpinnerNumberModel)quantitySpinner.getModel();
            // Each opening starts with a quantity of 1.
            if (spinnerModel.getNumber().intValue() != 1) {
                quantitySpinner.setValue(new Integer(1));
            }
        }
        super.setVisible(vis);
    }

    /**
     * we've set the most recently used directory. Find it in the tree and select it. It will
     * cause us to load the file list.
     * @param root
     */
    void selectFile(File root) {
        TreePath hit = null;
        File file = root;
        String path = file.getAbsolutePath();
        // Splitting on either backslash or forward slash handles both path styles.
        String[] elements = path.split("\\\\|/");
        ArrayList<String> finalList = new ArrayList<String>();
        // Walking back from the last element and stopping at the StampsDir element keeps only the
        // part from the stamps root down. For example, ".../components/D/animals/farm" is
        // collected as farm, animals, D and then reversed. If no element matches, every element is
        // kept.
        for(int i=elements.length-1;i >= 0;i--) {
            finalList.add(elements[i]);
            if (elements[i].contentEquals(Messages.getString("StampsDir"))) {
                break;
            }
        }
        Collections.reverse(finalList);
        log.debug(finalList);
        hit = UiUtils.findTreePath(tree, finalList.toArray(new String[0]));
        // When no tree path matches, the selection is left unchanged.
        if (hit != null)
            tree.setSelectionPath(hit);
    }

    public final ImageIcon loadThumbnail(String name) {
        ImageIcon loadedIcon=null;
        BufferedImage scaled;
        try {
            // The cached thumbnail sits beside the image, with ".thumb" appended to the full file
            // name.
            File thumbFile = new File(name+".thumb");
            if (!thumbFile.exists()) {
                // With no cache, the image is loaded at 80 by 60 and written out as the cache
                // file; a failed save is only logged, and the icon is still returned.
                BufferedImage image = Thumbnails.loadImageSized(name, 80, 60);
                if (image != null)
                    loadedIcon = new ImageIcon(image);
                try {
                    Thumbnails.saveThumbFile(thumbFile.getAbsolutePath(), image);
                } catch (IOException e1) {
                    ErrorReporter.logStackTrace(e1);
                    // guess that's ok
                }
            } else {
                BufferedImage image = Thumbnails.readImageUrl(thumbFile.toURI().toURL());
                // A cached thumbnail is scaled to 60 by 60 before being wrapped in an icon.
                scaled = Thumbnails.scaleImage(image, 60, 60, true);
                loadedIcon = new ImageIcon(scaled);
                scaled.flush();
            }
        } catch (IIOException e) {
            // IIOException is a subclass of IOException, so it must be caught first; an
            // unsupported image gets its own message naming the file.
            ErrorReporter.showException(e, UiUtils.formatWithArg(Messages.getString("dialog.Stamps.UnsupportedErr"), FileUtil.getFileName(name)), this);
        } catch (IOException e) {
            ErrorReporter.showException(e);
        } catch (NullPointerException e1) {
            ErrorReporter.showException(e1, UiUtils.formatWithArg(Messages.getString("dialog.Stamps.BadImageErr"), FileUtil.getFileName(name)), this);
        } catch (Throwable t1) {
            // Any other failure reports an error naming the file, and on every failure path the
            // method returns null.
            ErrorReporter.showException(t1, UiUtils.formatWithArg(Messages.getString("dialog.Stamps.CantLoadErr"), FileUtil.getFileName(name)), this);
        }
        return loadedIcon;
    }
}
