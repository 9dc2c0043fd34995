/*
 * Modal dialog that lets the user pick a folder and write a time-stamped backup of the current
 * project there. The constructor lays out fixed-position components, fills in a size estimate from
 * the project's objects and portraits folders, and wires the browse, cancel and backup buttons to
 * listener classes. browseForFolder stores the chosen folder in targetFolder and shows its path,
 * and updateBackupButton keeps the backup button disabled until that path is filled in.
 * createBackup builds the file name, asks before reusing an existing one, hides the dialog and
 * sets backupCreated when project.backupProject returns a non-null result.
 */
package com.gallarel.dlog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public final class BackupProjectDialog extends JDialog
{
  private JPanel contentPanel = new JPanel();
  private JLabel descriptionLabel = new JLabel();
  private JLabel locationLabel = new JLabel();
  JTextField locationField = new JTextField();
  private JButton browseButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton backupButton = new JButton();
  private JLabel spaceLabel = new JLabel();

  /**
   * Folder approved in the chooser and used as the parent of the backup file; it stays null until
   * the user approves a folder.
   */
  File targetFolder;
  ProjectFileManager project;
  File projectFile;
  private int fileCount;
  /**
   * Becomes true only when the user goes ahead and project.backupProject returns non-null; callers
   * can read it once the modal dialog has been hidden.
   */
  public boolean backupCreated = false;

  public BackupProjectDialog(Frame parent, String title, ProjectFileManager project, File projectFile)
  {
    // The third argument makes the dialog modal, so showing it blocks the caller until one of the
    // handlers hides it.
    super(parent, title, true);

    this.project = project;
    this.projectFile = projectFile;

    try
    {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      setSize(new Dimension(430, 310));
      setResizable(false);
      // With a null layout each component is placed only by its setBounds rectangle, in pixels
      // inside the fixed 430 by 310 window.
      contentPanel.setLayout(null);
      descriptionLabel.setText(Messages.getString("BackupProjectDescription"));
      descriptionLabel.setBounds(new Rectangle(14, 15, 404, 130));
      descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
      locationLabel.setText(Messages.getString("BackupLocation"));
      locationLabel.setBounds(new Rectangle(14, 186, 139, 16));
      locationField.setEditable(false);
      locationField.setHighlighter(null);
      locationField.setBounds(new Rectangle(14, 206, 374, 22));
      locationField.setBackground(UIManager.getColor("control"));
      ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/dlg/open.gif"));
      browseButton.setBounds(new Rectangle(390, 205, 24, 24));
      browseButton.setIcon(icon);
      browseButton.addActionListener(new ActionDelegateOne(this));
      cancelButton.setBounds(new Rectangle(190, 243, 87, 26));
      cancelButton.setText(Messages.getString("Cancel"));
      cancelButton.addActionListener(new DismissListener(this));
      backupButton.setBounds(new Rectangle(284, 243, 131, 26));
      backupButton.setText(Messages.getString("BackupProject"));
      backupButton.addActionListener(new ActionDelegateTwo(this));
      new DialogCloseAction(this, backupButton);
      // The location field is still empty here, so this call starts the backup button disabled.
      updateBackupButton();
      spaceLabel.setBounds(new Rectangle(14, 154, 399, 18));
      String res = Messages.getString("ApproxBackupSpace");
      res = UiUtils.format(res, "" + computeBackupSizeMb());
      spaceLabel.setText(res);
      this.getContentPane().add(contentPanel);
      contentPanel.add(descriptionLabel, null);
      contentPanel.add(locationField, null);
      contentPanel.add(browseButton, null);
      contentPanel.add(cancelButton, null);
      contentPanel.add(backupButton, null);
      contentPanel.add(locationLabel, null);
      contentPanel.add(spaceLabel, null);

      this.setCursor(Cursor.getDefaultCursor());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Enables the backup button exactly when the location field holds some text.
   */
  final void updateBackupButton()
  {
    if (locationField.getText().length() > 0)
    {
      backupButton.setEnabled(true);
    }
    else
    {
      backupButton.setEnabled(false);
    }

  }

  /**
   * Sums the lengths of the entries listed directly in the objects and portraits folders, without
   * recursing, adds a 10 MB allowance and divides by 1,048,576, truncating. Example: three 2 MB
   * files and one 0.5 MB file give 10485760 + 6291456 + 524288 = 17301504 bytes, which yields 16.
   */
  private int computeBackupSizeMb()
  {
    long size = 10 * 1024 * 1024; // 10 MB base allowance
    String dirName = project.getObjectsDir();
    File dir = new File(dirName);
    File[] files = dir.listFiles();
    // listFiles returns null when the path is not a readable directory; the empty array makes that
    // folder add nothing.
    if (files == null)
    {
      files = new File[0];
    }

    fileCount += files.length;
    for (int i = 0; i < files.length; i++)
    {
      File file = files[i];
      size += file.length();
    }

    dirName = project.getPortraitsDir();
    dir = new File(dirName);
    files = dir.listFiles();
    if (files == null)
    {
      files = new File[0];
    }
    fileCount += files.length;
    for (int i = 0; i < files.length; i++)
    {
      File file = files[i];
      size += file.length();
    }

    size /= (1024 * 1024);

    return (int) size;
  }

  /**
   * Shows a single-selection, directories-only chooser; approving stores the folder and shows its
   * path, while cancelling leaves both unchanged, and the button state is refreshed in either
   * case.
   */
  static void browseForFolder(BackupProjectDialog dialog, ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileHidingEnabled(true);
    chooser.setMultiSelectionEnabled(false);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setApproveButtonText(Messages.getString("BackupProjectDialog.SelectFolder"));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
    {
      dialog.targetFolder = chooser.getSelectedFile();
      dialog.locationField.setText(dialog.targetFolder.toString());
    }
    dialog.updateBackupButton();
  }

  /**
   * Builds the name from the project file name and the current local time; for example, at 09:05
   * on 7 March a project whose name without extension is Wedding gets Wedding_Mar07_0905.bkp.
   */
  static void createBackup(BackupProjectDialog dialog, ActionEvent e)
  {
    // backup file name: <project>_<Mon><DD>_<HH><MM>.bkp
    StringBuilder name = new StringBuilder().append(FileUtil.removeExtension(dialog.projectFile.getName()));
    Calendar now = Calendar.getInstance();
    String month = "";
    // Calendar.MONTH uses zero-based constants; the switch yields fixed English abbreviations
    // whatever the default locale is.
    switch (now.get(Calendar.MONTH))
    {
      case Calendar.JANUARY:
        month = "Jan";
        break;
      case Calendar.FEBRUARY:
        month = "Feb";
        break;
      case Calendar.MARCH:
        month = "Mar";
        break;
      case Calendar.APRIL:
        month = "Apr";
        break;
      case Calendar.MAY:
        month = "May";
        break;
      case Calendar.JUNE:
        month = "Jun";
        break;
      case Calendar.JULY:
        month = "Jul";
        break;
      case Calendar.AUGUST:
        month = "Aug";
        break;
      case Calendar.SEPTEMBER:
        month = "Sep";
        break;
      case Calendar.OCTOBER:
        month = "Oct";
        break;
      case Calendar.NOVEMBER:
        month = "Nov";
        break;
      case Calendar.DECEMBER:
        month = "Dec";
        break;
    }

    String day = "" + now.get(Calendar.DAY_OF_MONTH);
    // Each part is padded to two digits so the name has a fixed width, e.g. day 7 becomes 07 and
    // minute 5 becomes 05; HOUR_OF_DAY runs from 0 to 23.
    if (day.length() < 2)
    {
      day = "0" + day;
    }
    String hour = "" + now.get(Calendar.HOUR_OF_DAY);
    if (hour.length() < 2)
    {
      hour = "0" + hour;
    }
    String minute = "" + now.get(Calendar.MINUTE);
    if (minute.length() < 2)
    {
      minute = "0" + minute;
    }

    String fileName = name.append("_" + month + day + "_" + hour + minute).append(".bkp").toString();
    File file = new File(dialog.targetFolder, fileName);
    // Defaults to YES so that, when no file of that name exists yet, the backup proceeds without a
    // prompt.
    int answer = JOptionPane.YES_OPTION;
    if (file.exists())
    {
      // An existing file whose name equals the project file's name, ignoring case, is refused with
      // an error and the dialog stays open.
      if (fileName.equalsIgnoreCase(dialog.projectFile.getName()))
      {
        JOptionPane.showMessageDialog(dialog, Messages.getString("BackupOntoSelfError"),
            Messages.getString("BackupProject"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      answer = JOptionPane.showConfirmDialog(dialog,
          UiUtils.formatKey("BackupExists", new Object[] { dialog.projectFile.getName() }),
          Messages.getString("BackupProject"), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    // NO keeps the dialog open so another folder can be picked; YES, CANCEL and a closed prompt
    // all hide the dialog, but only YES writes the backup.
    if (answer != JOptionPane.NO_OPTION)
    {
      dialog.setVisible(false);
      // Short-circuit evaluation means backupProject runs only for YES; a null return leaves
      // backupCreated false.
      if (answer == JOptionPane.YES_OPTION && dialog.project.backupProject(file) != null)
      {
        dialog.backupCreated = true;
      }
    }
  }

}
