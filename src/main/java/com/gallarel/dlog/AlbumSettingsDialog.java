/*
 * Provides the shared building blocks of a project settings dialog: a navigation-bar picker that
 * previews a set's button icons, a page transition chooser, a disc type chooser and an album
 * details form. Each one is filled from the current project through AppLauncher.mainWindow. A
 * subclass assembles the panels in initUi, which the constructor calls once. User choices stay in
 * the widgets and fields until callers read them through the getters, or until saveAlbumProperties
 * writes them to a Project. actionPerformed closes the dialog and sets dialogResult to 1 only for
 * an accepted OK.
 */
package com.gallarel.dlog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileNameComparator;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.MovieUtils;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

/**
 * Implements ActionListener so that OK and Cancel can both be routed here. The subclass must
 * assign okButton before any action arrives, because actionPerformed reads okButton's action
 * command.
 */
public abstract class AlbumSettingsDialog extends OverlayDialog implements ActionListener
{
    private JScrollPane navScrollPane;
    protected JButton cancelButton;
    protected JButton okButton;
    private JPanel navPanel;
    private JPanel transitionPanel;
    private JPanel discTypePanel;
    protected JPanel albumPanel;
    private JTree navTree;
    /**
     * Full path of the chosen navigation set folder, built as
     * ComponentsDir/Dir_Navigation/<category>/<set>. It is null until the user changes the tree
     * selection, and null again when a category node is chosen.
     */
    private String navPath;
    /**
     * Becomes true on the first user-driven selection change and is never set back to false.
     * Together with navPath it decides whether OK is accepted.
     */
    private boolean navSelected;
    private JLabel navLabel;
    private JPanel navButtonPanel;
    private JComboBox transitionCombo;
    /**
     * Starts false, and no method in this class writes it afterwards; isModified reports it.
     */
    protected boolean modified;
    private JButton hotspotButton;
    private JButton histBackButton;
    private JButton backButton;
    private JButton forwardButton;
    private JButton histFwdButton;
    private JButton musicButton;
    private ImageIcon hotspotIcon;
    private ImageIcon histBackIcon;
    private ImageIcon backIcon;
    private ImageIcon forwardIcon;
    private ImageIcon histFwdIcon;
    private ImageIcon musicIcon;
    /**
     * Set by loadNavIcons from base.png and null when no set is chosen. It is protected, so
     * subclasses and classes in this package can read it.
     */
    protected ImageIcon baseIcon;
    private JRadioButton cdRomRadio;
    private JRadioButton dvdRomRadio;
    private JRadioButton dvdRadio;
    private JTextField authorField;
    private JTextField titleField;
    private JTextField yearField;
    private JTextArea notesArea;
    private JCheckBox firstVideoCheck;
    private JTextField videoPathField;
    /**
     * Makes the first-play video import one-shot. saveAlbumProperties clears it after its first
     * attempt, whether or not the import succeeded, so later saves never copy the video again.
     */
    private boolean firstPlayPending;
    private Toolkit toolkit;
    /**
     * Stays 0 unless OK was accepted, in which case actionPerformed sets it to 1.
     */
    public int dialogResult;

    /**
     * Uses a new Frame that is never made visible here as the owner, the application name as the
     * title, and a non-modal dialog.
     */
    public AlbumSettingsDialog()
    {
        this(new Frame(), Messages.getString("AppName"), false);
    }

    public AlbumSettingsDialog(Frame frame, String title, boolean modal)
    {
        // Fields are assigned before initUi, so the subclass's build code sees them. Java runs
        // subclass field initializers only after this constructor returns, so initUi cannot rely
        // on those initializers.
        super(frame, title, modal);
        navPath = null;
        navSelected = false;
        modified = false;
        hotspotIcon = null;
        histBackIcon = null;
        backIcon = null;
        forwardIcon = null;
        histFwdIcon = null;
        musicIcon = null;
        baseIcon = null;
        firstVideoCheck = new JCheckBox();
        new JLabel();
        videoPathField = new JTextField();
        new JButton();
        new JButton();
        firstPlayPending = true;
        dialogResult = 0;
        toolkit = Toolkit.getDefaultToolkit();
        try
        {
            initUi();
        }
        catch(Throwable throwable)
        {
            ErrorReporter.showException(throwable);
        }
    }

    /**
     * Called once from the constructor. The public create and init methods below are the building
     * blocks it can use, and each getter needs its panel to have been built first.
     */
    protected abstract void initUi();

    /**
     * Rebuilds the tree two levels deep from ComponentsDir/Dir_Navigation. Each directory there
     * with at least one entry becomes a category node, and each subdirectory of that becomes a set
     * node; plain files at either level are skipped. A category whose entries are all files still
     * gets a node, which then has no children and counts as a leaf to the selection code. If the
     * base folder is missing, the tree stays empty.
     */
    private void buildNavTree()
    {
        javax.swing.tree.DefaultMutableTreeNode defaultmutabletreenode = (javax.swing.tree.DefaultMutableTreeNode)navTree.getModel().getRoot();
        defaultmutabletreenode.removeAllChildren();
        File file = new File((new StringBuilder()).append(Messages.getString("ComponentsDir")).append(File.separator).append(Messages.getString("Dir_Navigation")).toString());
        if(file.exists())
        {
            File afile[] = file.listFiles();
            // Only the category list is sorted, which fixes the category order and therefore the
            // row the default selection lands on. Set nodes keep the order in which listFiles
            // returns them.
            java.util.Arrays.sort(afile, FileNameComparator.INSTANCE);
            for(int i = 0; i < afile.length; i++)
                if(afile[i].isDirectory())
                {
                    File afile1[] = afile[i].listFiles();
                    if(afile1 != null && afile1.length > 0)
                    {
                        javax.swing.tree.DefaultMutableTreeNode defaultmutabletreenode1 = new javax.swing.tree.DefaultMutableTreeNode(afile[i].getName());
                        defaultmutabletreenode.add(defaultmutabletreenode1);
                        for(int j = 0; j < afile1.length; j++)
                            if(afile1[j].isDirectory())
                            {
                                javax.swing.tree.DefaultMutableTreeNode defaultmutabletreenode2 = new javax.swing.tree.DefaultMutableTreeNode(afile1[j].getName());
                                defaultmutabletreenode1.add(defaultmutabletreenode2);
                            }
                    }
                }
        }
        ((javax.swing.tree.DefaultTreeModel)navTree.getModel()).nodeStructureChanged(defaultmutabletreenode);
    }

    /**
     * Builds the tree, restores or defaults the selection, lays out the panel and loads the icons
     * for the initial set. The initial selection is made before the selection listener is added,
     * so it sets neither navPath nor navSelected; only a later user change does.
     */
    public final void createNavPanel()
    {
        navScrollPane = new JScrollPane();
        navPanel = new JPanel();
        navLabel = new JLabel();
        navTree = new JTree();
        navLabel = new JLabel();
        hotspotButton = new JButton();
        histBackButton = new JButton();
        backButton = new JButton();
        forwardButton = new JButton();
        histFwdButton = new JButton();
        musicButton = new JButton();
        buildNavTree();
        navTree.setVisibleRowCount(12);
        navTree.setRootVisible(false);
        navTree.setShowsRootHandles(true);
        navTree.setExpandsSelectedPaths(true);
        // The path building below reads only one selected node.
        navTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        ((javax.swing.tree.DefaultTreeCellRenderer)navTree.getCellRenderer()).setLeafIcon(null);
        // The saved NavBar attribute holds only a node name. Restoring it walks the whole tree
        // depth-first and selects the first node with that name, so two sets with the same name in
        // different categories resolve to whichever the walk reaches first. With no main window,
        // the value stays null and the default applies.
        String savedNavBar = null;
        if(AppLauncher.mainWindow != null && (savedNavBar = AppLauncher.mainWindow.getProjectManager().project.getAttribute("NavBar")) != null)
        {
            javax.swing.tree.DefaultMutableTreeNode defaultmutabletreenode = (javax.swing.tree.DefaultMutableTreeNode)navTree.getModel().getRoot();
            Iterator iterator = Collections.list(defaultmutabletreenode.depthFirstEnumeration()).iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode)iterator.next();
                if(!node.toString().equals(savedNavBar))
                    continue;
                javax.swing.tree.TreePath treepath = new javax.swing.tree.TreePath(node.getPath());
                navTree.setSelectionPath(treepath);
                break;
            } while(true);
        }
        // A saved name that matches no node leaves savedNavBar non-null. No default is then
        // applied, nothing is selected, and the icon strip stays empty.
        if(savedNavBar == null)
        {
            // With the root hidden, row 0 is the first category, and expanding it puts its first
            // set at row 1, the default choice. If that category has no subfolders, row 1 is the
            // next category instead.
            navTree.expandRow(0);
            navTree.setSelectionRow(1);
        }
        navTree.addTreeSelectionListener(new TreeSelectionHandler3(this));
        navPanel.setLayout(new GridBagLayout());
        navPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        navPanel.setOpaque(false);
        navLabel.setText(Messages.getString("NavSelectLbl"));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.insets = new Insets(0, 0, 10, 0);
        navPanel.add(navLabel, gridbagconstraints);
        navScrollPane.add(navTree);
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 1;
        gridbagconstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints1.fill = GridBagConstraints.BOTH;
        gridbagconstraints1.weightx = 0.5D;
        gridbagconstraints1.weighty = 0.5D;
        gridbagconstraints1.insets = new Insets(0, 0, 10, 0);
        navPanel.add(navScrollPane, gridbagconstraints1);
        navButtonPanel = new BackgroundImagePanel(this);
        navButtonPanel.setLayout(null);
        navButtonPanel.setOpaque(false);
        navButtonPanel.setFocusable(false);
        GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.gridx = 0;
        gridbagconstraints2.gridy = 2;
        // ipadx 292 equals the summed widths of the six buttons placed below: 55+30+60+60+32+55 =
        // 292.
        gridbagconstraints2.ipadx = 292;
        gridbagconstraints2.ipady = 50;
        gridbagconstraints2.anchor = GridBagConstraints.CENTER;
        navPanel.add(navButtonPanel, gridbagconstraints2);
        hotspotButton.setBorder(null);
        hotspotButton.setOpaque(false);
        hotspotButton.setContentAreaFilled(false);
        hotspotButton.setBorderPainted(false);
        hotspotButton.setFocusPainted(false);
        hotspotButton.setFocusable(false);
        // Buttons sit edge to edge at fixed x offsets of 0, 55, 85, 145, 205 and 237, each
        // starting where the previous one ends. The height of 60 is only provisional, because
        // loadNavIcons resizes each button to its icon's height.
        hotspotButton.setBounds(new Rectangle(0, 0, 55, 60));
        histBackButton.setBorder(null);
        histBackButton.setOpaque(false);
        histBackButton.setContentAreaFilled(false);
        histBackButton.setBorderPainted(false);
        histBackButton.setFocusPainted(false);
        histBackButton.setFocusable(false);
        histBackButton.setBounds(55, 0, 30, 60);
        backButton.setBorder(null);
        backButton.setOpaque(false);
        backButton.setContentAreaFilled(false);
        backButton.setBorderPainted(false);
        backButton.setFocusPainted(false);
        backButton.setFocusable(false);
        backButton.setBounds(new Rectangle(85, 0, 60, 60));
        forwardButton.setBorder(null);
        forwardButton.setOpaque(false);
        forwardButton.setContentAreaFilled(false);
        forwardButton.setBorderPainted(false);
        forwardButton.setFocusPainted(false);
        forwardButton.setFocusable(false);
        forwardButton.setBounds(new Rectangle(145, 0, 60, 60));
        histFwdButton.setBorder(null);
        histFwdButton.setOpaque(false);
        histFwdButton.setContentAreaFilled(false);
        histFwdButton.setBorderPainted(false);
        histFwdButton.setFocusPainted(false);
        histFwdButton.setFocusable(false);
        histFwdButton.setBounds(new Rectangle(205, 0, 32, 60));
        musicButton.setBorder(null);
        musicButton.setOpaque(false);
        musicButton.setContentAreaFilled(false);
        musicButton.setBorderPainted(false);
        musicButton.setFocusPainted(false);
        musicButton.setFocusable(false);
        musicButton.setBounds(new Rectangle(237, 0, 55, 60));
        navButtonPanel.add(hotspotButton);
        navButtonPanel.add(histBackButton);
        navButtonPanel.add(backButton);
        navButtonPanel.add(forwardButton);
        navButtonPanel.add(histFwdButton);
        navButtonPanel.add(musicButton);
        navScrollPane.getViewport().add(navTree);
        // Mirrors the path building in refreshNavSelection but leaves navPath untouched. The
        // preview shows the restored set while getNavPath still returns null.
        javax.swing.tree.TreePath selectionPath = navTree.getSelectionPath();
        if(selectionPath != null)
        {
            javax.swing.tree.DefaultMutableTreeNode selectedNode = (javax.swing.tree.DefaultMutableTreeNode)selectionPath.getLastPathComponent();
            String setPath = null;
            if(selectedNode.isLeaf())
            {
                String relativePath = new String((new StringBuilder()).append(selectedNode.getParent().toString()).append(File.separator).append(selectedNode.toString()).toString());
                // Example: set Blue under category Classic gives Classic/Blue on Unix-like
                // systems, appended to the components and navigation folders.
                setPath = (new StringBuilder()).append(Messages.getString("ComponentsDir")).append(File.separator).append(Messages.getString("Dir_Navigation")).append(File.separator).append(relativePath).toString();
            }
            loadNavIcons(setPath);
            navButtonPanel.repaint();
        }
    }

    /**
     * Applies a new tree selection. navSelected is set even when the node is a folder; navPath is
     * then null, and OK is refused until a leaf is chosen. The wait cursor is shown while the
     * icons load.
     */
    final void refreshNavSelection()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String setPath = null;
        // Reads the tree's current selection rather than an event, so it works whenever it is
        // called after createNavPanel.
        javax.swing.tree.TreePath treepath = navTree.getSelectionPath();
        if(treepath != null)
        {
            javax.swing.tree.DefaultMutableTreeNode selectedNode = (javax.swing.tree.DefaultMutableTreeNode)treepath.getLastPathComponent();
            if(selectedNode.isLeaf())
            {
                String relativePath = new String((new StringBuilder()).append(selectedNode.getParent().toString()).append(File.separator).append(selectedNode.toString()).toString());
                setPath = (new StringBuilder()).append(Messages.getString("ComponentsDir")).append(File.separator).append(Messages.getString("Dir_Navigation")).append(File.separator).append(relativePath).toString();
            }
        }
        navPath = setPath;
        navSelected = true;
        loadNavIcons(setPath);
        setCursor(Cursor.getDefaultCursor());
        navButtonPanel.repaint();
    }

    /**
     * Lets callers tell an untouched tree, where getNavPath is null by design, from a real choice.
     */
    public final boolean isNavSelected()
    {
        return navSelected;
    }

    public final boolean isModified()
    {
        return modified;
    }

    /**
     * Requires initTransitionPanel to have run. The index is the same kind of value that was read
     * from the pageTransition attribute.
     */
    public final int getTransitionIndex()
    {
        return transitionCombo.getSelectedIndex();
    }

    public final String getNavPath()
    {
        return navPath;
    }

    /**
     * Every icon is cleared first, so nothing from the previous set remains when setPath is null.
     * A set folder is read for hotspot1, histback1, back1, fwd1, histfwd1, music1 and base PNG
     * files.
     * baseIcon is set here but is given to no button.
     */
    private void loadNavIcons(String setPath)
    {
        hotspotIcon = null;
        histBackIcon = null;
        backIcon = null;
        forwardIcon = null;
        histFwdIcon = null;
        musicIcon = null;
        baseIcon = null;
        if(setPath != null)
        {
            hotspotIcon = loadIcon((new StringBuilder()).append(setPath).append(File.separator).append("hotspot1.png").toString());
            histBackIcon = loadIcon((new StringBuilder()).append(setPath).append(File.separator).append("histback1.png").toString());
            backIcon = loadIcon((new StringBuilder()).append(setPath).append(File.separator).append("back1.png").toString());
            forwardIcon = loadIcon((new StringBuilder()).append(setPath).append(File.separator).append("fwd1.png").toString());
            histFwdIcon = loadIcon((new StringBuilder()).append(setPath).append(File.separator).append("histfwd1.png").toString());
            musicIcon = loadIcon((new StringBuilder()).append(setPath).append(File.separator).append("music1.png").toString());
            baseIcon = loadIcon((new StringBuilder()).append(setPath).append(File.separator).append("base.png").toString());
        }
        // Buttons receive their icons even when the icon is null, which blanks them.
        hotspotButton.setIcon(hotspotIcon);
        histBackButton.setIcon(histBackIcon);
        backButton.setIcon(backIcon);
        forwardButton.setIcon(forwardIcon);
        histFwdButton.setIcon(histFwdIcon);
        musicButton.setIcon(musicIcon);
        // Each button's width stays fixed from createNavPanel, and its height follows its icon;
        // for example, a 48-pixel-tall back1.png makes backButton 60 by 48. With no set chosen,
        // the heights drop to 0 so the strip shows no buttons.
        if(setPath != null)
        {
            hotspotButton.setSize(hotspotButton.getWidth(), hotspotIcon.getIconHeight());
            histBackButton.setSize(histBackButton.getWidth(), histBackIcon.getIconHeight());
            backButton.setSize(backButton.getWidth(), backIcon.getIconHeight());
            forwardButton.setSize(forwardButton.getWidth(), forwardIcon.getIconHeight());
            histFwdButton.setSize(histFwdButton.getWidth(), histFwdIcon.getIconHeight());
            musicButton.setSize(musicButton.getWidth(), musicIcon.getIconHeight());
        } else
        {
            hotspotButton.setSize(hotspotButton.getWidth(), 0);
            histBackButton.setSize(histBackButton.getWidth(), 0);
            backButton.setSize(backButton.getWidth(), 0);
            forwardButton.setSize(forwardButton.getWidth(), 0);
            histFwdButton.setSize(histFwdButton.getWidth(), 0);
            musicButton.setSize(musicButton.getWidth(), 0);
        }
    }

    /**
     * The ImageIcon constructor waits for the image through a MediaTracker, so a missing file
     * yields an icon whose width and height are -1 rather than an exception. Exceptions that do
     * occur are reported, and the method then returns null.
     */
    private ImageIcon loadIcon(String path)
    {
        ImageIcon imageicon = null;
        try
        {
            imageicon = new ImageIcon(toolkit.createImage(path));
        }
        catch(Exception exception)
        {
            ErrorReporter.showException(exception, (new StringBuilder()).append(Messages.getString("NavIconError")).append(path).toString());
        }
        return imageicon;
    }

    public final void initTransitionPanel()
    {
        transitionPanel = new JPanel();
        transitionPanel.setLayout(new GridBagLayout());
        transitionPanel.setOpaque(false);
        JLabel captionLabel = new JLabel(Messages.getString("TransitionCaptLbl"));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.weightx = 0.5D;
        gridbagconstraints.insets = new Insets(20, 10, 10, 10);
        transitionPanel.add(captionLabel, gridbagconstraints);
        JLabel transitionLabel = new JLabel();
        transitionLabel.setText(Messages.getString("TransitionLbl"));
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 1;
        gridbagconstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridbagconstraints1.weighty = 0.5D;
        gridbagconstraints1.insets = new Insets(22, 10, 0, 5);
        transitionPanel.add(transitionLabel, gridbagconstraints1);
        // The stored values are positions in this list, so reordering the Transitions message
        // changes what saved projects show.
        transitionCombo = new JComboBox(UiUtils.splitList(Messages.getString("Transitions")));
        transitionCombo.addActionListener(new FlagOnAction(this));
        transitionCombo.setOpaque(false);
        transitionCombo.setRequestFocusEnabled(false);
        GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.gridx = 1;
        gridbagconstraints2.gridy = 1;
        gridbagconstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints2.weighty = 0.5D;
        gridbagconstraints2.weightx = 0.5D;
        gridbagconstraints2.insets = new Insets(20, 0, 0, 10);
        transitionPanel.add(transitionCombo, gridbagconstraints2);
        // Requires a main window with a selected side-panel node. A selected Page defers to its
        // parent, so the transition is read from the item that holds the pages, not from the page
        // itself.
        StoryItem storyitem = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
        if(storyitem instanceof Page)
            storyitem = storyitem.getParent();
        // The attribute value is used directly as the combo index. setSelectedIndex accepts -1 for
        // no selection and throws IllegalArgumentException for any other out-of-range value.
        int transition = storyitem.getIntAttribute("pageTransition");
        transitionCombo.setSelectedIndex(transition);
    }

    /**
     * Three radios in one ButtonGroup are mutually exclusive. CD-ROM is preselected, so a radio is
     * always selected when no diskType is stored or the stored value matches neither DVD value.
     */
    public final void initDiscTypePanel()
    {
        discTypePanel = new JPanel();
        discTypePanel.setLayout(new GridBagLayout());
        discTypePanel.setOpaque(false);
        JLabel captionLabel = new JLabel(Messages.getString("DiscTypeCaptLbl"));
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(20, 10, 10, 10);
        discTypePanel.add(captionLabel, gridbagconstraints);
        JLabel discTypeLabel = new JLabel();
        discTypeLabel.setText(Messages.getString("DiscTypeLbl"));
        GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
        gridbagconstraints1.gridx = 0;
        gridbagconstraints1.gridy = 1;
        gridbagconstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridbagconstraints1.insets = new Insets(22, 10, 0, 5);
        discTypePanel.add(discTypeLabel, gridbagconstraints1);
        ButtonGroup buttongroup = new ButtonGroup();
        cdRomRadio = new JRadioButton(Messages.getString("DiscTypeCDRomLbl"));
        cdRomRadio.setOpaque(false);
        cdRomRadio.setRequestFocusEnabled(false);
        cdRomRadio.setSelected(true);
        buttongroup.add(cdRomRadio);
        GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
        gridbagconstraints2.gridx = 1;
        gridbagconstraints2.gridy = 1;
        gridbagconstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints2.insets = new Insets(20, 10, 5, 10);
        discTypePanel.add(cdRomRadio, gridbagconstraints2);
        dvdRomRadio = new JRadioButton(Messages.getString("DiscTypeDVDRomLbl"));
        dvdRomRadio.setOpaque(false);
        dvdRomRadio.setRequestFocusEnabled(false);
        buttongroup.add(dvdRomRadio);
        GridBagConstraints gridbagconstraints3 = new GridBagConstraints();
        gridbagconstraints3.gridx = 1;
        gridbagconstraints3.gridy = 2;
        gridbagconstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints3.insets = new Insets(2, 10, 5, 10);
        discTypePanel.add(dvdRomRadio, gridbagconstraints3);
        dvdRadio = new JRadioButton(Messages.getString("DiscTypeDVDLbl"));
        dvdRadio.setOpaque(false);
        dvdRadio.setRequestFocusEnabled(false);
        buttongroup.add(dvdRadio);
        GridBagConstraints gridbagconstraints4 = new GridBagConstraints();
        gridbagconstraints4.gridx = 1;
        gridbagconstraints4.gridy = 3;
        gridbagconstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints4.weighty = 2D;
        gridbagconstraints4.weightx = 2D;
        gridbagconstraints4.insets = new Insets(2, 10, 5, 10);
        discTypePanel.add(dvdRadio, gridbagconstraints4);
        Project project = AppLauncher.mainWindow.getProjectManager().project;
        String discType = project.getAttribute("diskType");
        // The pairing here, where Type_DVDROM selects dvdRadio and Type_DVD selects dvdRomRadio,
        // is the one getDiscType uses in reverse. A saved value therefore comes back to the same
        // radio.
        if(discType != null)
        {
            if(discType.equals(Messages.getString("Type_DVDROM")))
                dvdRadio.setSelected(true);
            else
            if(discType.equals(Messages.getString("Type_DVD")))
                dvdRomRadio.setSelected(true);
        }
    }

    /**
     * Falls through to Type_CDROM when neither DVD radio is selected. Requires initDiscTypePanel
     * to have run.
     */
    public final String getDiscType()
    {
        if(dvdRomRadio.isSelected())
            return Messages.getString("Type_DVD");
        else
        if(dvdRadio.isSelected())
            return Messages.getString("Type_DVDROM");
        else
            return Messages.getString("Type_CDROM");
    }

    /**
     * Uses absolute layout: labels sit in a column at x 10, inputs at x 94 and read-only values at
     * x 134. Field rows are 35 pixels apart and value rows 25 pixels apart; the optional
     * project-type row starts at y 290.
     */
    public final void initAlbumPanel()
    {
        albumPanel = new JPanel();
        albumPanel.setLayout(null);
        albumPanel.setOpaque(false);
        albumPanel.setPreferredSize(new Dimension(200, 290));
        JLabel authorLabel = new JLabel(Messages.getString("AuthorLabel"));
        authorLabel.setBounds(10, 12, 80, 16);
        albumPanel.add(authorLabel);
        authorField = new JTextField();
        authorField.setBounds(94, 10, 330, 20);
        albumPanel.add(authorField);
        JLabel titleLabel = new JLabel(Messages.getString("TitleLabel"));
        titleLabel.setBounds(10, 47, 80, 16);
        albumPanel.add(titleLabel);
        titleField = new JTextField();
        titleField.setBounds(94, 45, 330, 20);
        albumPanel.add(titleField);
        JLabel datesLabel = new JLabel(Messages.getString("DatesLabel"));
        datesLabel.setBounds(10, 82, 80, 16);
        albumPanel.add(datesLabel);
        yearField = new JTextField();
        yearField.setBounds(94, 80, 330, 20);
        albumPanel.add(yearField);
        JLabel notesLabel = new JLabel(Messages.getString("NotesLabel"));
        notesLabel.setBounds(10, 117, 80, 16);
        albumPanel.add(notesLabel);
        notesArea = new JTextArea();
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        JScrollPane notesScrollPane = new JScrollPane();
        notesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        notesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        notesScrollPane.setBounds(94, 115, 330, 84);
        notesScrollPane.getViewport().add(notesArea);
        albumPanel.add(notesScrollPane);
        JLabel originalThemeLabel = new JLabel(Messages.getString("OriginalThemeLbl"));
        originalThemeLabel.setBounds(10, 215, 120, 16);
        albumPanel.add(originalThemeLabel);
        JLabel originalThemeValue = new JLabel();
        originalThemeValue.setBounds(134, 215, 290, 16);
        albumPanel.add(originalThemeValue);
        JLabel currentThemeLabel = new JLabel(Messages.getString("CurrentThemeLbl"));
        currentThemeLabel.setBounds(10, 240, 120, 16);
        albumPanel.add(currentThemeLabel);
        JLabel currentThemeValue = new JLabel();
        currentThemeValue.setBounds(134, 240, 290, 16);
        albumPanel.add(currentThemeValue);
        JLabel projectSizeLabel = new JLabel(Messages.getString("AlbumPropertiesDialog.ProjectSize"));
        projectSizeLabel.setBounds(10, 265, 120, 16);
        albumPanel.add(projectSizeLabel);
        JLabel projectSizeValue = new JLabel();
        projectSizeValue.setBounds(134, 265, 290, 16);
        albumPanel.add(projectSizeValue);
        Project project = AppLauncher.mainWindow.getProjectManager().project;
        String author = project.getAttribute("albumAuthor");
        String title = project.getAttribute("title");
        String year = project.getAttribute("year");
        String notes = project.getAttribute("albumNotes");
        String originalTheme = project.getAttribute("originalTheme");
        String projectTheme = project.getAttribute("projectTheme");
        // Attributes the project lacks arrive as null, and setText(null) leaves the component
        // empty.
        authorField.setText(author);
        titleField.setText(title);
        yearField.setText(year);
        notesArea.setText(notes);
        // The fallback for the original theme is a fixed word, not a localized message.
        if(originalTheme == null)
            originalTheme = "Unknown";
        originalThemeValue.setText(originalTheme);
        // A missing projectTheme shows the scratch-start message. Otherwise only the file-name
        // part of the stored path is displayed.
        if(projectTheme == null)
            currentThemeValue.setText(Messages.getString("dialog.startingPoints.task.scratch"));
        else
            currentThemeValue.setText(FileUtil.getFileName(projectTheme));
        Dimension dimension = PageSizing.getPageDimension();
        // Example: a 2550 by 3300 page gives 8.5 and 11.0. The second ends in .0 and is cut to 11,
        // which gives 8.5x11.
        double widthInches = dimension.getWidth() / 300D;
        double heightInches = dimension.getHeight() / 300D;
        String widthText = String.valueOf(widthInches);
        if(widthText.endsWith(".0"))
            widthText = String.valueOf((int)widthInches);
        String heightText = String.valueOf(heightInches);
        if(heightText.endsWith(".0"))
            heightText = String.valueOf((int)heightInches);
        projectSizeValue.setText((new StringBuilder()).append(widthText).append("x").append(heightText).toString());
        String projectType = project.getAttribute("projectType");
        if(projectType != null)
        {
            JLabel jlabel10 = new JLabel(Messages.getString("AlbumPropertiesDialog.ProjectType"));
            jlabel10.setBounds(10, 290, 120, 16);
            albumPanel.add(jlabel10);
            // ProductType.valueOf throws IllegalArgumentException if the stored name is not one of
            // the enum's constants.
            jlabel10 = new JLabel(PageSizing.getPresetName(ProductType.valueOf(projectType)));
            jlabel10.setBounds(134, 290, 290, 16);
            albumPanel.add(jlabel10);
        }
    }

    /**
     * Writes the four text fields back, removing an attribute instead of storing an empty string,
     * so a cleared field leaves no attribute behind. Then, at most once per dialog, it imports the
     * chosen first-play video into the project's objects folder and records it.
     */
    public final void saveAlbumProperties(Project project)
    {
        String author = authorField.getText();
        if(author != null && author.length() > 0)
            project.setAttribute2("albumAuthor", author);
        else
            project.removeAttribute("albumAuthor");
        String title = titleField.getText();
        if(title != null && title.length() > 0)
            project.setAttribute2("title", title);
        else
            project.removeAttribute("title");
        String year = yearField.getText();
        if(year != null && year.length() > 0)
            project.setAttribute2("year", year);
        else
            project.removeAttribute("year");
        String notes = notesArea.getText();
        if(notes != null && notes.length() > 0)
            project.setAttribute2("albumNotes", notes);
        else
            project.removeAttribute("albumNotes");
        // Runs only when the checkbox is on and no import has been attempted yet.
        if(firstVideoCheck.isSelected() && firstPlayPending)
        {
            Project project1 = project;
            AlbumSettingsDialog albumsettingsdialog = this;
            boolean imported = true;
            ProjectFileManager projectfilemanager = project1.folders;
            File source = new File(albumsettingsdialog.videoPathField.getText());
            // The copy keeps the source file name and is placed in the project's objects
            // directory.
            File target = new File(FileUtil.concatPath(projectfilemanager.getObjectsDir(), FileUtil.getFileName(albumsettingsdialog.videoPathField.getText())));
            // An .mp4 source is stored under a .mov name; for example, clip.mp4 becomes clip.mov
            // in the objects folder. The check is case-sensitive, so CLIP.MP4 keeps its name.
            if(source.getName().endsWith(".mp4"))
            {
                String baseName = FileUtil.removeExtension(target.getName());
                target = new File(target.getParentFile(), (new StringBuilder()).append(baseName).append(".mov").toString());
            }
            // Without QuickTime ready, the file is copied with FileUtil.copyFile and counted as
            // imported.
            if(UiUtils.isQuickTimeReady())
            {
                float dataRate = MovieUtils.getDataRate(source.getPath());
                boolean askDataRate = true;
                // On Mac systems running a Java version that starts with 1.4.1, the data-rate
                // dialog is skipped and the movie goes straight to importMovie.
                if(System.getProperty("os.name").startsWith("Mac") && System.getProperty("java.version").startsWith("1.4.1"))
                    askDataRate = false;
                // High data rate videos: let the user choose how the movie is brought in
                if(dataRate > 250F && askDataRate)
                {
                    // Example: a source reporting a data rate of 400 exceeds 250 and opens this
                    // dialog, while one reporting 200 goes directly to importMovie.
                    VideoRateDialog videoratedialog = AppLauncher.mainWindow.getDialogFactory().createVideoRateDialog(AppLauncher.mainWindow.getFrame(), Messages.getString("AlbumPropertiesDialog.VideoDataRate"));
                    videoratedialog.setVideoRate(dataRate);
                    videoratedialog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
                    videoratedialog.setVisible(true);
                    // There are three outcomes. With compress and cancelled both set, the movie is
                    // imported as is. With compress set and no cancel, it goes through
                    // exportMovie, and a false result marks it as not imported. With compress
                    // false, nothing is imported.
                    if(videoratedialog.compress)
                    {
                        if(videoratedialog.cancelled)
                            MovieUtils.importMovie(source, target);
                        else
                        if(!MovieUtils.exportMovie(source, target))
                            imported = false;
                    } else
                    {
                        imported = false;
                    }
                } else
                {
                    imported = MovieUtils.importMovie(source, target);
                }
            } else
            {
                FileUtil.copyFile(source, target);
                imported = true;
            }
            // Only a completed import records the originally chosen path, the file's name inside
            // the project and then the firstVideo flag. A failed import leaves all three
            // attributes as they were.
            if(imported)
            {
                project1.setAttribute2("firstPlayOrigFilename", albumsettingsdialog.videoPathField.getText());
                project1.setAttribute2("firstPlayFilename", target.getName());
            }
            if(imported)
                project.setBooleanAttribute("firstVideo", firstVideoCheck.isSelected());
            // Cleared even after a failure, so a retry needs a new dialog instance.
            firstPlayPending = false;
        }
    }

    /**
     * Any action whose command differs from okButton's, such as Cancel, only hides the dialog and
     * leaves dialogResult unchanged.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getActionCommand().equals(okButton.getActionCommand()))
        {
            // Keeps the dialog open when the user picked a folder instead of a navigation set. If
            // the tree was never touched, OK passes with navPath null.
            if(navSelected && navPath == null)
            {
                javax.swing.JOptionPane.showMessageDialog(this, Messages.getString("SelectNavBarMsg"), Messages.getString("SelectNavBarTitle"), javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
            dialogResult = 1;
        }
        // Hiding rather than disposing lets the caller read dialogResult and the getters once
        // setVisible returns for a modal dialog.
        setVisible(false);
    }

}
