/*
 * Builds a modal image picker from the parts provided by BaseImageDialog. The centre holds a file
 * chooser limited to image extensions, the right side holds a two-column thumbnail table with a
 * status label, a header sits on top, and select, deselect, cancel and OK buttons sit below. The
 * chooser, the four buttons and the table all report back to this dialog, whose inherited handlers
 * react to chooser actions and property changes. singleSelection decides both whether one or many
 * files can be picked and which stored folder the chooser opens in. setImageInfo lets later code
 * change the header's title, text and icon.
 */
package com.gallarel.dlog;

import com.gallarel.util.AppPreferences;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A modal dialog with a file chooser that accepts multiple
 * image file filters and a table of image thumbnails.
 * <br>
 */
public final class ImageFileChooserDialog extends BaseImageDialog {
  /** A HeaderPanel to display the image icon as the dialog
      title, description and icon change.
   */

  private HeaderPanel titlePanel;

  /**
   * @param parent
   * @param title The dialog window title.
   * @param modal
   * @param bol2
   */
  public ImageFileChooserDialog(Frame parent, String title, boolean modal,
      boolean bol2) {
    super(parent, title, modal, bol2);
  }

  /**
   * @param owner
   * @param modal
   */
  public ImageFileChooserDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }

  /**
   * @param owner
   * @param modal
   */
  public ImageFileChooserDialog(JDialog owner, boolean modal) {
    super(owner, modal);
  }

  @Override
  protected final void buildLayout() {
    // The dialog is made modal here whatever modal setting it had before.
    setModal(true);
    titlePanel = new HeaderPanel(title,
        messageText, new ImageIcon(getClass().getResource("/images/dlg/camera.png")));
    getContentPane().add(titlePanel, BorderLayout.NORTH);
    icon = new ImageIcon(getClass().getResource("/images/dlg/images.png"));
    File startDir;
    // Single selection opens in the stored image folder; multiple selection opens in the stored
    // import folder.
    if (singleSelection)
    {
      startDir = new File(AppPreferences.save().imageDir);
    } else
    {
      startDir = new File(AppPreferences.save().imgImportDir);
    }
    // The path returned here is both where the chooser opens and what the non-directory check
    // further down tests.
    startDir = FileUtil.getValidDirectory(startDir);
    fileChooser = new JFileChooser(startDir);
    // With the accept-all filter removed, only the extension filters below can be chosen.
    fileChooser.setAcceptAllFileFilterUsed(false);
    FileFilter filter;

    // Filters appear in the chooser's list in the order they are added.
    filter = new ExtensionFileFilter(new String[] { "jpeg", "jpg", "jpe", }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        "JPEG (*.jpeg; *.jpg; *.jpe)"); //$NON-NLS-1$
    fileChooser.addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(new String[] { "jp2", }, //$NON-NLS-1$
        "JPEG 2000 (*.jp2)"); //$NON-NLS-1$
    fileChooser.addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(new String[] { "png", }, //$NON-NLS-1$
        "PNG (*.png)"); //$NON-NLS-1$
    fileChooser.addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(new String[] { "bmp", "dib", }, //$NON-NLS-1$ //$NON-NLS-2$  
        "Bitmap (*.bmp; *.dib)"); //$NON-NLS-1$
    fileChooser.addChoosableFileFilter(filter);

    // The QuickTime-backed formats, here and in the block after GIF, are offered only when
    // UiUtils.isQuickTimeReady() returns true.
    if (UiUtils.isQuickTimeReady())
    {
      filter = new ExtensionFileFilter(new String[] { "qtif", "qti" }, // //$NON-NLS-1$ //$NON-NLS-2$  
          "QuickTime (*.qtif; *.qti)" // //$NON-NLS-1$
      );
      fileChooser.addChoosableFileFilter(filter);
    }

    filter = new ExtensionFileFilter(new String[] { "tif", "tiff", }, //$NON-NLS-1$ //$NON-NLS-2$  
        "TIFF (*.tif; *.tiff)"); //$NON-NLS-1$
    fileChooser.addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(new String[] { "gif", }, //$NON-NLS-1$
        "CompuServe GIF (*.gif)"); //$NON-NLS-1$
    fileChooser.addChoosableFileFilter(filter);

    if (UiUtils.isQuickTimeReady())
    {
      filter = new ExtensionFileFilter(new String[] { "psd", }, // //$NON-NLS-1$
          "Photoshop (*.psd)" // //$NON-NLS-1$
      );
      fileChooser.addChoosableFileFilter(filter);
      
      filter = new ExtensionFileFilter(new String[] {
          "pntg", "pnt", "mac", }, // //$NON-NLS-1$ //$NON-NLS-2$  
          "MacPaint (*.pntg; *.pnt; *.mac)"); // //$NON-NLS-1$
      fileChooser.addChoosableFileFilter(filter);

      filter = new ExtensionFileFilter(new String[] {
          "pict", "pic", "pct", }, // //$NON-NLS-1$ //$NON-NLS-2$  
          "PICT File (*.pict; *.pic; *.pct)" // //$NON-NLS-1$
      );
      fileChooser.addChoosableFileFilter(filter);

      filter = new ExtensionFileFilter(new String[] {
          "tga", "targa", }, // //$NON-NLS-1$ //$NON-NLS-2$  
          "Targa (*.tga; *.targa)"); // //$NON-NLS-1$
      fileChooser.addChoosableFileFilter(filter);
    }
    // The combined filter names every extension listed above, including those whose own filters
    // are added only when QuickTime is ready.
    filter = new ExtensionFileFilter(UiUtils.splitList(
        "jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa"), //$NON-NLS-1$
        Messages.getString("AllImageFormats")); //$NON-NLS-1$
    fileChooser.addChoosableFileFilter(filter);

    // Approve and cancel are handled by this dialog's own buttons, so the chooser's built-in
    // buttons are hidden.
    fileChooser.setControlButtonsAreShown(false);
    // Directories can be selected as well as files.
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    // Multi-selection is turned on only when singleSelection is false.
    fileChooser.setMultiSelectionEnabled(singleSelection ? false : true);
    fileChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    fileChooser.addActionListener(this);
    fileChooser.addPropertyChangeListener(this);

    // The two 90-pixel columns take 180 of the 199-pixel width, leaving 19 pixels for cell spacing
    // and the always-shown vertical scrollbar.
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setPreferredSize(new Dimension(199, 385));
    scrollPane.getViewport().setBackground(Color.WHITE);
    table.setModel(new ImageTableModel(this));
    table.setCellSelectionEnabled(false);
    table.setShowGrid(false);
    table.setIntercellSpacing(new Dimension(2, 2));
    table.setTableHeader(null);
    // Rows 86 pixels tall, with no header and no grid, make the table a grid of thumbnails.
    table.setRowHeight(86);
    // With auto-resize off, the fixed column widths set below are kept instead of being stretched
    // to fill the viewport.
    table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

    JPanel eastPanel = new JPanel(new BorderLayout());
    eastPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
    eastPanel.add(scrollPane, BorderLayout.CENTER);
    eastPanel.add(statusLabel, BorderLayout.SOUTH);
    ((DefaultTableModel)table.getModel()).setColumnCount(2);
    ((DefaultTableModel)table.getModel()).setRowCount(0);
    TableColumnModel colModel = table.getColumnModel();
    // Minimum, maximum and preferred widths are all 90, so neither column can be resized.
    for (int i = 0; i < 2; ++i)
    {
      TableColumn col = colModel.getColumn(i);
      col.setMinWidth(90);
      col.setMaxWidth(90);
      col.setPreferredWidth(90);
    }
    table.addMouseListener(new FileTableMouseListener(this));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // When the start path is not a directory, it is selected in the chooser as a file.
    if (!startDir.isDirectory())
    {
      fileChooser.setSelectedFile(startDir);
    }
    // Runs after any preselection above, so the count it shows includes that selection.
    updateSelectionCount();
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
    // All four buttons are kept out of the focus cycle and report to this dialog's action handler.
    invertButton.setText(Messages.getString("SelectAllBtn")); //$NON-NLS-1$
    invertButton.setFocusable(false);
    invertButton.addActionListener(this);
    clearButton.setText(Messages.getString("DeselectAllBtn")); //$NON-NLS-1$
    clearButton.setFocusable(false);
    clearButton.addActionListener(this);
    cancelButton.setText(Messages.getString("Cancel")); //$NON-NLS-1$
    cancelButton.setFocusable(false);
    cancelButton.addActionListener(this);
    okButton.setText(Messages.getString("OK")); //$NON-NLS-1$
    okButton.setFocusable(false);
    okButton.addActionListener(this);

    buttonPanel.add(invertButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(clearButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(cancelButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(okButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // Built for its effect on this dialog and okButton; the reference is not kept.
    new DialogCloseAction(this, okButton);
    scrollPane.getViewport().add(table, null);
    getContentPane().add(fileChooser, BorderLayout.CENTER);
    getContentPane().add(eastPanel, BorderLayout.EAST);
    // Cells whose column class is ImageIcon are drawn by the thumbnail renderer.
    table.setDefaultRenderer(ImageIcon.class, new ThumbnailCellRenderer(this));
    // Sizes the dialog to its content before user resizing is turned off.
    pack();
    setResizable(false);
  }

  @Override
  public final void setImageInfo(String title, String description, Icon icon) {
    // Also stores the description in messageText, then repacks so the dialog fits the new header
    // text and icon.
    titlePanel.setTitle(title);
    messageText = description;
    titlePanel.setDescription(description);
    titlePanel.setIcon(icon);
    pack();
  }
}
