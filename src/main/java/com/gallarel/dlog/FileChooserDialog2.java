/*
 * Shows a modal file chooser beside a preview strip and records what the user picked. The
 * extension passed in sets the mode: input starting with the project extension chooses album
 * folders, and anything else chooses photo files. JFileChooser events come back to this dialog.
 * Property changes update the preview and the status line, and the approve or cancel action stores
 * the result, frees thumbnails and hides the dialog. Callers show the dialog, then read isApproved
 * and getSelectedPath once it is hidden.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public class FileChooserDialog2 extends OverlayDialog implements ActionListener,
        PropertyChangeListener {
    private JFileChooser fileChooser;
    private JLabel statusLabel;
    private ImageStripPanel previewPanel;
    /**
     * Cleared to null when the selection becomes empty and when the dialog closes.
     */
    Image previewImage;
    File currentFile;
    private String selectedPath;
    private boolean approved;
    /**
     * Set while the selected entry cannot be read; isApproved then answers false even after an
     * approve press.
     */
    boolean suppressed;
    private Icon icon;
    ChooseMode mode;
    /**
     * Raw list of Image objects that is created only in album mode, so it stays null for photo
     * choosing and every use must check it first.
     */
    ArrayList thumbnails;
    private static Logger logger = Logger.getLogger(FileChooserDialog2.class);

    public FileChooserDialog2(Frame frame, String title, String startDir, String fileExtension) {
        super(frame, Messages.getString("AppName"), true);
        this.selectedPath = null;
        this.approved = false;
        this.suppressed = false;
        initialize(title, startDir, fileExtension);
    }

    public FileChooserDialog2(Dialog dialog, String title, String startDir, String fileExtension) {
        super(dialog, Messages.getString("AppName"), true);
        this.selectedPath = null;
        this.approved = false;
        this.suppressed = false;
        initialize(title, startDir, fileExtension);
    }

    /**
     * fileExtension must not be null, because it is read at once; a null startDir leaves the
     * chooser at its default folder.
     */
    private void initialize(String title, String startDir, String fileExtension) {
        File startFile = startDir == null ? null : new File(startDir);
        this.fileChooser = new JFileChooser(startFile);
        String filterDescription = Messages.getString("YearbookImages");
        // In album mode the chooser lets folders be chosen, since an album is checked as a folder,
        // and it gives project folders their own icons.
        if (fileExtension.startsWith(Messages.getString("project_ext"))) {
            this.mode = ChooseMode.CHOOSEALBUM;
            filterDescription = UiUtils.formatKeys("dialog.open.filter",
                    new String[]{"AppName"});
            this.fileChooser.setFileView(new AlbumFileView(this));
            this.fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            String approveString = Messages
                    .getString("dialog.open.button.approve");
            this.fileChooser.setApproveButtonText(approveString);
            this.icon = new ImageIcon(this.getClass().getResource(
                    "/images/dlg/album.png"));
            this.thumbnails = new ArrayList();
        } else {
            this.mode = ChooseMode.CHOOSEPHOTO;
            this.icon = new ImageIcon(this.getClass().getResource(
                    "/images/dlg/camera.png"));
        }
        ExtensionFileFilter filter;
        // Text that holds a comma goes through splitList; any other text is tokenized with a space
        // as the separator.
        if (fileExtension.contains(",")) {
            filter = new ExtensionFileFilter(UiUtils.splitList(fileExtension), filterDescription);
        }else {
            filter = new ExtensionFileFilter(UiUtils.tokenize(fileExtension, " "), filterDescription);
        }
        this.fileChooser.setMultiSelectionEnabled(false);
        this.fileChooser.setAcceptAllFileFilterUsed(false);
        this.fileChooser.setFileFilter(filter);
        this.fileChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
                10));
        // A failure while building the layout is reported to the user, and the dialog stays as far
        // as it was built, without its listeners.
        try {
            HeaderPanel headerPanel = new HeaderPanel(title, getHeaderText(), this.icon);
            getContentPane().add(headerPanel, "North");
            this.previewPanel = new ImageStripPanel(this);
            this.previewPanel.setPreferredSize(new Dimension(184, 184));
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            JPanel previewPanelContainer = new JPanel();
            previewPanelContainer.setMinimumSize(new Dimension(128, 128));
            previewPanelContainer.setPreferredSize(new Dimension(256, 256));
            JPanel panel = new JPanel();
            this.statusLabel = new JLabel(Messages.getString("SelectFile"), JLabel.LEFT);
            this.statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0,
                    0));
            panel.setLayout(new BorderLayout());
            panel.add(new JSeparator(), "North");
            panel.add(this.statusLabel, "South");
            mainPanel.add(this.fileChooser, "Center");
            mainPanel.add(panel, "South");
            previewPanelContainer.setLayout(new BorderLayout());
            previewPanelContainer.add(new JScrollPane(this.previewPanel),
                    "Center");
            previewPanelContainer.setBorder(BorderFactory
                    .createTitledBorder(BorderFactory.createEmptyBorder(5, 0,
                                    12, 5), Messages.getString("Preview"), 2, 2));
            getContentPane().add(previewPanelContainer, "East");
            getContentPane().add(mainPanel, "Center");
            pack();
            setLocationRelativeTo(getOwner());
            // Listeners are added last, so no chooser event reaches this dialog before every field
            // it uses exists.
            this.addWindowListener(new DialogWindowListener(this));
            this.fileChooser.addActionListener(this);
            this.fileChooser.addPropertyChangeListener(this);
        } catch (Exception exception) {
            ErrorReporter.showException(exception);
        }
    }

    private String getHeaderText() {
        String text = UiUtils.formatWithArg(Messages.getString("FileImagePreviewDialog.HeaderText"),
                Messages.getString("FileImagePreviewDialog.Type"));
        // The photo header text is the default, and album mode swaps in the folder header.
        if (this.mode == ChooseMode.CHOOSEALBUM) {
            text = Messages.getString("DirFilePreviewHeader");
        }
        return text;
    }

    public final String getSelectedPath() {
        return this.selectedPath;
    }

    /**
     * True needs an approve action on a valid entry and a readable last selection.
     */
    public final boolean isApproved() {
        return this.suppressed ? false : this.approved;
    }

    /**
     * Handles both the approve and the cancel action of the chooser. selectedPath is stored for
     * any valid entry even on cancel, so callers must check isApproved before using it. In album
     * mode the current folder stands in when nothing is selected, so a user inside a project
     * folder can approve that folder directly.
     */
    public void actionPerformed(ActionEvent event) {
        File selectedFile = this.fileChooser.getSelectedFile();
        if (this.mode == ChooseMode.CHOOSEALBUM && selectedFile == null) {
            selectedFile = this.fileChooser.getCurrentDirectory();
        }
        // A valid entry is a regular file in photo mode, or, in album mode, a folder that
        // ProjectFileManager accepts as a supported project. Anything else leaves the earlier path
        // and flag untouched.
        if (selectedFile != null
                && ((selectedFile.isFile() && this.mode == ChooseMode.CHOOSEPHOTO) || (selectedFile
                        .isDirectory() && this.mode == ChooseMode.CHOOSEALBUM && ProjectFileManager
                                .isSupportedProjectDir(selectedFile)))) {
            this.selectedPath = selectedFile.getPath();
            if (event.getActionCommand().contentEquals("ApproveSelection")) {
                this.approved = true;
            }
        }
        // Each thumbnail is flushed to free its image data before the list is emptied.
        if (this.thumbnails != null) {
            for (int i = 0; i < this.thumbnails.size(); i++) {
                Image oldimage = (Image) this.thumbnails.get(i);
                this.thumbnails.set(i, null);
                oldimage.flush();
            }
            this.thumbnails.clear();
        }
        this.previewImage = null;
        setVisible(false);
    }

    /**
     * Keeps the preview and the status line in step with the chooser. In album mode it also ends
     * the dialog as soon as the user enters a supported project folder.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("SelectedFileChangedProperty")) {
            File selectFile = (File) event.getNewValue();
            if (selectFile == null) {
                this.previewImage = null;
                this.previewPanel.repaint();
            } else {
                // Readability decides suppressed: a readable entry clears the flag and is
                // previewed, while an unreadable one sets it, and the status line says whether
                // that entry was a file.
                if (selectFile.canRead()) {
                    this.suppressed = false;
                    this.previewPanel.setFile(selectFile);
                    this.previewPanel.paintImagePreview();
                    this.previewPanel.repaint();
                    this.statusLabel.setText(Messages.getString("DblClickForFile"));
                } else {
                    this.suppressed = true;
                    if (selectFile.isFile()) {
                        this.statusLabel.setText(Messages.getString("NotReadable"));
                    } else {
                        this.statusLabel.setText(Messages.getString("NotAFile"));
                    }
                }
            }
        }else if (event.getPropertyName().equals("directoryChanged")) {
            File file = (File)event.getNewValue();
            logger.debug(file.getName());
            // The synthetic ApproveSelection event goes through the same checks in actionPerformed
            // as a real approve press, and then the dialog closes.
            if (file != null && mode == ChooseMode.CHOOSEALBUM &&
                        ProjectFileManager.isSupportedProjectDir(file)) {
                    actionPerformed(new ActionEvent(fileChooser, 0,
                            "ApproveSelection"));
           }
        }
    }
}
