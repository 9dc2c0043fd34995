/*
 * Shows a modal chooser that lists the jpg and png images under the background directory as a
 * tree, previews the chosen file and offers OK, Cancel and an add button. The constructor builds
 * the whole tree with buildTree, whose recursive loadChildren drops folders with no matching
 * images and applies the lower-cased filter text. valueChanged is the single place where a
 * selection becomes state: it sets selectedPath, saves it in preferences under "background_" plus
 * the folder name, caches a ".thumb" image beside the file and enables the buttons.
 * restoreSelection later reads that saved path back, expanding and selecting tree rows by file
 * name. The fields filter, searching and worker are shared between the filter field's action and
 * the tree loading, and callers read the result through getAccepted, getAddRequested and
 * getSelectedPath.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import com.gallarel.action.AddShapeAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public class BackgroundChooserDialog extends OverlayDialog implements ActionListener, TreeSelectionListener
{
  private com.gallarel.util.ImagePanel previewPanel = new com.gallarel.util.ImagePanel();
  private JButton okButton = new JButton();
  JButton addAsPhotoButton = new JButton();
  private HeaderPanel header;
  private JLabel messageLabel = new JLabel();
  private com.gallarel.util.SearchField filterField = new com.gallarel.util.SearchField();
  /**
   * Lower-cased filter text taken from the search field; when it is null or empty, loadChildren
   * lets every image through.
   */
  private String filter = null;
  /**
   * Subfolder under the background directory. It sets the tree root and the header icon, and it is
   * part of the preference key for the saved selection. It may be null.
   */
  private String bgDirName;
  private String subtitle;

  boolean accepted = false;
  boolean addRequested = false;
  /**
   * Path of the selected image file, or null when a folder or nothing is selected.
   */
  String selectedPath;
  JTree tree;
  Thread worker = null;
  /**
   * When false, both loops in loadChildren and all further recursion stop, so the tree may be left
   * only partly built.
   */
  boolean searching = true;

  private static Logger logger = Logger.getLogger(BackgroundChooserDialog.class);

  public BackgroundChooserDialog(Frame frame, String dirName, String action)
  {
    super(frame, Messages.getString("AppName"), true);
    try
    {
      bgDirName = dirName;
      subtitle = action;
      setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
      JPanel mainPanel = new JPanel();
      String imageName = bgDirName;
      // A null or empty folder name falls back to Dir_Paper, but only for the icon name, which is
      // built as "/images/dlg/" plus the lower-cased name plus ".png".
      if (imageName == null || imageName.length() == 0)
      {
        imageName = Messages.getString("Dir_Paper");
      }

      JButton cancelButton = new JButton();
      header = new HeaderPanel(UiUtils.formatKey("BkgndHeaderTitle", subtitle),
          Messages.getString("BkgndHeaderMsg"),
          new ImageIcon(this.getClass().getResource("/images/dlg/"
              + imageName.toLowerCase() + ".png"))
          );


      getContentPane().add(header, java.awt.BorderLayout.NORTH);
      mainPanel.setLayout(new GridBagLayout());

      messageLabel.setText(UiUtils.formatKey("BkgndMsg",
          subtitle));
      // Built after bgDirName is assigned, because buildTree reads it to choose the root folder.
      TreeNode rootNode = buildTree();
      DefaultTreeModel thumbTreeModel = new DefaultTreeModel(rootNode);

      tree = new JTree(thumbTreeModel);
      tree.setShowsRootHandles(true);
      // With the root hidden, the entries of the chosen folder show as the top-level rows.
      tree.setRootVisible(false);
      // allow only a single selected node
      TreeSelectionModel tm = tree.getSelectionModel();
      tm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      tree.addTreeSelectionListener(this);
      ((DefaultTreeCellRenderer) tree.getCellRenderer()).setClosedIcon(null);
      ((DefaultTreeCellRenderer) tree.getCellRenderer()).setOpenIcon(null);
      ((DefaultTreeCellRenderer) tree.getCellRenderer()).setLeafIcon(null);

      JScrollPane scrollPane = new JScrollPane(tree);
      scrollPane.setPreferredSize(new Dimension(250, 300));
      JLabel previewLabel = new JLabel();
      Font f = previewLabel.getFont();
      previewLabel.setFont(new java.awt.Font(f.getName(), f.getStyle(), 12));
      previewLabel.setForeground(java.awt.Color.darkGray);
      previewLabel.setText(Messages.getString("Preview"));
      previewPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
      previewPanel.setLayout(null);
      previewPanel.setBackground(Color.white);


      Box box4 = Box.createHorizontalBox();
      filterField.addActionListener(this);
      box4.add(filterField);
      box4.add(Box.createHorizontalStrut(2));


      cancelButton.setText(Messages.getString("Cancel"));
      cancelButton.addActionListener(new CloseDialogAction(this));
      okButton.setText(Messages.getString("OK"));
      // OK and the add button stay disabled until valueChanged sees a real file.
      okButton.setEnabled(false);
      okButton.addActionListener(new ConfirmCloseAction(this));
      addAsPhotoButton.setText(Messages.getString("AddAsPagePhotoBtn"));
      addAsPhotoButton.setEnabled(false);
      addAsPhotoButton.setToolTipText(Messages.getString("AddBkgndAsPhoto_TT"));

      // The feature flag decides whether the add button opens a shape menu or simply applies the
      // choice and closes.
      if ((FeatureFlags.getInstance().get("AddBkgndAsShape")))
      {
        AddShapeAction addShapeAction = (AddShapeAction) ServiceLocator.getService(AddShapeAction.class);
        JPopupMenu menu = new JPopupMenu();
        ShapeMenuActionListener shapeMenuListener = new ShapeMenuActionListener(this, menu, addShapeAction);
        addShapeAction.populateMenu(menu, shapeMenuListener);
        addAsPhotoButton.addActionListener(shapeMenuListener);
      }
      else
        addAsPhotoButton.addActionListener(new ApplyCloseAction(this));

      new com.gallarel.util.DialogCloseAction(this, okButton);
      int previewDim = 174;
      // The preview height follows the page aspect ratio. For example, a ratio of 1.5 gives
      // round(174 / 1.5) = 116. Both values are used as internal padding for the preview cell
      // below.
      int previewHeight = (int) Math.round(previewDim / com.gallarel.util.PageSizing.getAspectRatio());
      getContentPane().add(mainPanel);
      Box pnlButtons2 = Box.createHorizontalBox();
      pnlButtons2.add(addAsPhotoButton);
      pnlButtons2.add(Box.createGlue());
      pnlButtons2.add(cancelButton);
      pnlButtons2.add(Box.createHorizontalStrut(10));
      pnlButtons2.add(okButton);

      mainPanel.add(messageLabel, new GridBagConstraints(0, 0, 2, 1,
          0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
      // The tree spans rows 1 to 3 and takes all the spare space, since both weights are 1.0. The
      // right column holds the preview label, the preview and the filter field.
      mainPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 3,
          1.0, 1.0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
      mainPanel.add(previewLabel, new GridBagConstraints(1, 1, 1, 1,
          0.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(20, 0, 0, 10), 0, 0));
      mainPanel.add(previewPanel, new GridBagConstraints(1, 2, 1, 1,
          0.0, 0.0, GridBagConstraints.NORTH,
          GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 10), previewDim, previewHeight));
      mainPanel.add(box4, new GridBagConstraints(1, 3, 1, 1,
          0.0, 0.0, GridBagConstraints.SOUTH,
          GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 10), 0, 0));
      mainPanel.add(pnlButtons2, new GridBagConstraints(0, 4, 2, 1,
          0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));


      this.pack();
      this.setLocationRelativeTo(this.getOwner());
      setResizable(false);
      // This runs after pack so that Cancel already has its real size, which makes OK the same
      // width.
      okButton.setPreferredSize(cancelButton.getSize());

    }
    catch (Throwable th)
    {
      ErrorReporter.showException(th);
    }
    // Runs after layout so the tree rows exist. A selection it makes fires valueChanged, which
    // loads the preview and enables the buttons.
    restoreSelection();

  }

  public final boolean getAccepted()
  {
    return accepted;
  }

  public final boolean getAddRequested()
  {
    return addRequested;
  }

  /**
   * When Enter is pressed in the filter field, the current load is stopped by clearing searching,
   * interrupting and joining the worker. A new TreeLoadThread is then queued. An event from any
   * other source clears the filter.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == filterField)
    {
      filter = filterField.getText().toLowerCase();
      if (worker != null)
      {
        logger.debug("Interrupting thread for filter: " + filter);
        searching = false;
        worker.interrupt();
        try
        {
          worker.join();
        }
        catch (InterruptedException ignore)
        {
        }
      }
      worker = new TreeLoadThread(this);
      // invokeLater calls the worker's run method on the event thread; it is not started as a
      // thread of its own.
      SwingUtilities.invokeLater(worker);
    }
    else
    {
      filter = null;
    }
  }

  public void valueChanged(TreeSelectionEvent event)
  {
    // Single-selection mode means the last path component is the one chosen node.
    FileTreeNode node = (FileTreeNode) event.getPath().getLastPathComponent();
    if (node != null)
    {
      File file = (File) node.getUserObject();
      if (file.isFile())
      {
        selectedPath = file.getPath();
        logger.debug("Background Path: " + selectedPath);
      }
      else
      {
        selectedPath = null;
      }
      // The preference is written on every selection change, including a null when a folder is
      // picked, under a key such as "background_" plus the folder name.
      if (bgDirName != null)
      {
        AppPreferences.getInstance().setValue(
            "background_" + bgDirName, selectedPath);
      }

      String path = selectedPath;
      BackgroundChooserDialog dlg = this;

      // With no file chosen, the preview is cleared and both action buttons are disabled.
      if (path == null || path.length() == 0)
      {
        dlg.previewPanel.imagePath = null;
        dlg.previewPanel.repaint();
        dlg.okButton.setEnabled(false);
        dlg.addAsPhotoButton.setEnabled(false);
        return;
      }
      dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The thumbnail cache sits next to the image, so "x/y.jpg" uses "x/y.jpg.thumb". If that
      // file is missing, the image is scaled to the preview's bounds and saved there. If this
      // fails, path keeps the full image, and the preview loads the original instead.
      String thumbFile = path + ".thumb";
      File f = new File(thumbFile);

      if (f.exists()) path = f.getPath();
      else
      {
        Rectangle rec = dlg.previewPanel.getBounds();
        BufferedImage img;
        try
        {
          img = Thumbnails.loadImageSized(path, rec.width, rec.height);
          if (img != null)
          {
            Thumbnails.saveThumbFile(f.getPath(), img);
            path = f.getPath();
          }
        }
        catch (Exception e)
        {
          com.gallarel.util.ErrorReporter.logStackTrace(e);
        }
      }
      logger.debug("Setting preview panel path: " + path);
      try
      {
        com.gallarel.util.ImagePanel pnl = dlg.previewPanel;
        String val = path;
        pnl.setImage(val, false);
        dlg.previewPanel.repaint();
      }
      catch (Throwable th)
      {
        com.gallarel.util.ErrorReporter.showException(th, Messages.getString("BackgroundChooser.ErrorPreviewImage"));
      }
      // The buttons are enabled even if setImage threw, because the error is only reported above.
      dlg.okButton.setEnabled(true);
      dlg.addAsPhotoButton.setEnabled(true);
      dlg.setCursor(Cursor.getDefaultCursor());
    }
  }

  public final void setHeader(String title, String desc, boolean showAddBtn)
  {
    if (title != null) header.setTitle(title);
    if (desc != null) header.setDescription(desc);
    addAsPhotoButton.setVisible(showAddBtn);
  }

  /**
   * Scans ComponentsDir/BackgroundDir/[bgDirName] for the tree. For the legacy combine folder, the
   * root's file is then switched to the QuickMix folder and scanned again, so both folders'
   * contents end up as children of one root.
   */
  protected final TreeNode buildTree()
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    String path = Messages.getString("ComponentsDir") + File.separator +
        Messages.getString("BackgroundDir") + File.separator;
    
    if (bgDirName != null)
    {
        path += bgDirName;
    }
    
    FileTreeNode root = new FileTreeNode(this, new File(path));
    loadChildren(root);
    
    // If the background dir is the legacy combine dir, also load the quickmix
    // folder into the tree, if it exists.
    if(bgDirName!=null && bgDirName.equals(Messages.getString("Backgrounds.Legacy.CombineDirWith")))
    {    	
		    String quickmixPath = Messages.getString("ComponentsDir") + File.separator +
		    Messages.getString("BackgroundDir") + File.separator
		    +
		    Messages.getString("Dir_QuickMix");
		File quickmixDir = new File(quickmixPath);
		if(quickmixDir.exists())
		{
		    root.setUserObject(quickmixDir);
		    loadChildren(root);
		}
    }
    setCursor(Cursor.getDefaultCursor());
    return root;
  }

  /**
   * Works recursively. A subdirectory is attached at once, but only if it ends up with at least
   * one child, so empty or fully filtered folders are dropped. Matching files are gathered in
   * nodes and appended after the loop, so folders come before files at each level.
   */
  private void loadChildren(FileTreeNode parent)
  {
    logger.debug("Checking if node " + parent.toString() + " is a directory...");

    File dir = (File) parent.getUserObject();
    // A non-directory or a stopped search leaves the node without children.
    if (dir.isDirectory() && searching)
    {
      logger.debug("It is. Checking if it has children...");

      List files = new ArrayList(Arrays.asList(
          dir.listFiles(new ExtensionFileFilter(
              com.gallarel.util.UiUtils.splitList("jpg,png"),
              Messages.getString("BackgroundChooser.BackgroundFiles")))));
      Iterator itr = files.iterator();
      List nodes = new ArrayList();
      while (itr.hasNext() && searching)
      {
        File child = (File) itr.next();
        if (!child.isDirectory())
        {
          // strip the path and test against text
          String fn = child.getPath();
          // The filter is tested against the path after the BackgroundDir name and its separator.
          // If that name were "Backgrounds", the path "C/Backgrounds/Paper/Blue.jpg" would give
          // "paper/blue.jpg", so the filter "paper" would match every file in that folder.
          fn = fn.substring(fn.indexOf(Messages.getString("BackgroundDir")) +
              Messages.getString("BackgroundDir").length() + 1);
          fn = fn.toLowerCase();
          if (filter == null || filter.length() == 0 || fn.contains(filter))
          {
            logger.debug("Adding child " + child.getName());
            nodes.add(new FileTreeNode(this, child));
          }
        }
        else
        {
          FileTreeNode node = new FileTreeNode(this, child);
          loadChildren(node);
          if (node.getChildCount() > 0)
          {
            parent.add(node);
          }

        }
        // stop loading if the filter text changed in the meantime
        if (filter != null && !filter.equalsIgnoreCase(filterField.getText()))
        {
          searching = false;
          logger.debug("Altering course " + filterField.getText() + ", " + searching);
        }
      }
      itr = nodes.iterator();
      while (itr.hasNext() && searching)
      {
        FileTreeNode child = (FileTreeNode) itr.next();
        parent.add(child);
      }
    }
  }

  public final String getSelectedPath()
  {
    return selectedPath;
  }

  /**
   * Reads the saved path, cuts it so it starts at the folder name and walks it one segment at a
   * time. For "a/Paper/Blue/sky.jpg" with folder "Paper", it expands "Paper", then "Blue", then
   * selects "sky.jpg".
   */
  private void restoreSelection()
  {
    String path = null;
    if (bgDirName != null)
    {
      path = AppPreferences.getInstance().getValue2(
          "background_" + bgDirName);
    }
    if (path != null)
    {
      // This uses the first place the folder name appears. If the name is not found, nothing is
      // restored.
      int pos = path.indexOf(bgDirName);
      if (pos >= 0)
      {
        path = path.substring(pos);
        path = FileUtil.toNativeSeparators(path);
        logger.debug("Finding background: " + path);
        int sep;
        // The loop condition is > 0, so a path that starts with a separator stops the expansion at
        // once and goes straight to selectNode.
        while ((sep = path.indexOf(File.separator)) > 0)
        {
          String node = path.substring(0, path.indexOf(File.separator));
          path = path.substring(node.length() + 1);
          logger.debug("Expand node: " + node);
          expandNode(node);
        }
        logger.debug("Find and select: " + path);
        selectNode(path);
      }
    }
  }

  /**
   * Only visible rows are searched, and the first row whose file name matches, ignoring case, is
   * expanded. A child's rows appear only after its parent is expanded, so the calls must go from
   * the top down.
   */
  private void expandNode(String name)
  {
    int count = tree.getRowCount();
    for (int i = 0; i < count; i++)
    {
      TreePath treePath = tree.getPathForRow(i);
      FileTreeNode node = (FileTreeNode) treePath.getLastPathComponent();
      if (node != null)
      {
        File f = (File) node.getUserObject();
        if (f.getName().equalsIgnoreCase(name))
        {
          tree.expandRow(i);
          return;
        }
      }
    }
  }

  /**
   * Selects and scrolls to the first visible row whose file name matches, ignoring case. The
   * selection fires valueChanged.
   */
  private void selectNode(String name)
  {
    int count = tree.getRowCount();
    for (int i = 0; i < count; i++)
    {
      TreePath treePath = tree.getPathForRow(i);
      FileTreeNode node = (FileTreeNode) treePath.getLastPathComponent();
      if (node != null)
      {
        File f = (File) node.getUserObject();
        if (f.getName().equalsIgnoreCase(name))
        {
          tree.setSelectionRow(i);
          tree.scrollRowToVisible(i);
          return;
        }
      }
    }
  }

}
