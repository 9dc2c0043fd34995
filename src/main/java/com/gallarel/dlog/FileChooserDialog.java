package com.gallarel.dlog;

import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import quicktime.util.QTUtils;

/**
 * This dialog is used to choose files for replacing or importing into the
 * current project. The Sun File Chooser is used inside this dialog and this 
 * class listens for events sent by the Sun File Chooser.
 * <p>When the user approves a file, its path is available from getSelectedPath().
 */
public class FileChooserDialog extends javax.swing.JDialog implements ActionListener, PropertyChangeListener
{
	static
    {
        // establish the logger.
        Logger.getLogger(FileChooserDialog.class);
    }
    /**
     * used in the dialog for selecting the file to import.
     */
    protected javax.swing.JFileChooser fileChooser;
    /**
     * used to display a preview of the selected file. The size of this preview
     * is restricted to the space in the dialog.
     */
    protected MediaPreviewPanel preview;
    /**
     * used to display status messages about the selected file.
     */
    private javax.swing.JLabel messageLabel;
    /**
     * the path to the selected filename.
     */
    private String selectedPath = null;
    /**
     * true if the user approved the selection by pressing the Open button.
     */
    private boolean approved = false;
    /**
     * size of the preview, updated when its ancestors are resized.
     */
    Dimension previewSize = new Dimension();
    /** container for the preview. */
    JPanel previewContainer = new JPanel();
    private String title;
    /** one of several icons to use. */
    private Icon icon;

	    
    
    /**
     * construct the dialog.
     */
    public FileChooserDialog(java.awt.Dialog parent, String title, String startFolder, String fileTypes) 
    {
        // Modal, so setVisible(true) blocks the caller until actionPerformed hides the dialog. The
        // window title is the application name; the title argument goes to the header.
        super(parent, Messages.getString("AppName"), /*modal*/ true);
        setup(parent, title, startFolder, fileTypes);
    }
    
    
    public FileChooserDialog(java.awt.Frame parent, String title, String startFolder, String fileTypes) 
    {
        super(parent, Messages.getString("AppName"), /*modal*/true);
        setup(parent, title, startFolder, fileTypes);
    }

    /**
     * initialize the file chooser with a filter and icon for the given file types,
     * then build the dialog.
     */
    private void setup(java.awt.Window owner, String title, String startFolder, String fileTypes) 
    {
        this.title = title;
        // A null startFolder gives JFileChooser's default directory.
        java.io.File startingDir = startFolder == null ? null : new java.io.File(startFolder);
        fileChooser = new javax.swing.JFileChooser(startingDir);
        /**
         * choose the filter description and header icon from the file type list.
         */
        String filesDescription = Messages.getString("YearbookFiles");
        // Matched as an exact string, order included. Any other list, even the same types
        // reordered, falls to the generic description and the camera icon. fileTypes must not be
        // null.
        if (fileTypes.equals("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa")) 
        {
            filesDescription = Messages.getString("YearbookImages");
            icon = new ImageIcon(getClass().getResource("/images/dlg/camera.png"));
        }
        else if (fileTypes.equals("au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp"))
        {
            filesDescription = Messages.getString("YearbookAudio");
            // The narration icon is used only when the owner is a PageNarrationDialog.
            if (owner instanceof com.gallarel.dlog.PageNarrationDialog)
                icon = new ImageIcon(getClass().getResource("/images/dlg/narration.png"));
            else
                icon = new ImageIcon(getClass().getResource("/images/dlg/audio.png"));
        }
        else if (fileTypes.equals("mov,mpg,mpeg,avi,swf,mp4,dv"))
        {
            filesDescription = Messages.getString("YearbookVideo");
            icon = new ImageIcon(getClass().getResource("/images/dlg/add-movie.png"));
        }
        else
        {
            icon = new ImageIcon(getClass().getResource("/images/dlg/camera.png"));
        }
        ExtensionFileFilter filter = new ExtensionFileFilter(com.gallarel.util.UiUtils.splitList(fileTypes), filesDescription);
        fileChooser.setMultiSelectionEnabled(false);
        // Without the accept-all filter, the user sees only the listed types and directories.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(filter);
        fileChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        try
        {
            // title and icon must be set before this, since the header is built from them. If
            // building fails, the error is shown and the chooser listeners are not attached.
            createDialog(this);
            this.setLocationRelativeTo(this.getOwner());
            this.addWindowListener(new DialogWindowCloser(this));     
            fileChooser.addActionListener(this);
            fileChooser.addPropertyChangeListener(this);
        }
        catch (Exception ex)
        {
             com.gallarel.util.ErrorReporter.showException(ex);
        }
    }
    
    /**
     * if the left button is pressed, return the selected path into the 
     * attribute so that the caller can easily retrieve it.
     */
    public final String getSelectedPath()
    {
         // Set whenever a regular file was selected, even when the user cancelled, so check
         // isApproved first.
         return selectedPath;
    }
    
    /**
     * since we are reusable we can return true if the user approved
     * the selection.
     */
    public final boolean isApproved()
    {
        // Reset each time the dialog is closed.
        return approved;
    }

    /**
     * build the dialog's contents.
     */
    private void createDialog(FileChooserDialog parent) throws Exception
    {
        HeaderPanel header = new HeaderPanel(title, 
                Messages.getString("MediaFilePreviewHeader"), icon);
       parent.getContentPane().setLayout(new java.awt.BorderLayout());        
       parent.getContentPane().add(header, java.awt.BorderLayout.NORTH);
        /**
         * only add a preview when QuickTime is ready.
         */
        if (com.gallarel.util.UiUtils.isQuickTimeReady())
        {
            // The preview exists only when QuickTime is ready. preview stays null otherwise, so
            // every later use is guarded by the same check.
            preview = new MediaPreviewPanel(parent);
            preview.setPreferredSize(new Dimension(184, 184));
            preview.addHierarchyBoundsListener(new AncestorResizeAdapter(this));
           previewContainer.setMinimumSize(new Dimension(128, 128));
           previewContainer.setPreferredSize(new Dimension(256, 256));
           previewContainer.setLayout(new java.awt.BorderLayout());
           previewContainer.add(new javax.swing.JScrollPane(preview), java.awt.BorderLayout.CENTER);
           previewContainer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 0, 12, 5), Messages.getString("Preview"), javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP));
        }
       messageLabel = new javax.swing.JLabel(Messages.getString("SelectFile"), javax.swing.SwingConstants.LEFT);
       messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // a status panel with a separator above the message label.
        javax.swing.JPanel statusPanel = new javax.swing.JPanel();
        statusPanel.setLayout(new java.awt.BorderLayout());        
        statusPanel.add(new javax.swing.JSeparator(), java.awt.BorderLayout.NORTH);        
        statusPanel.add(messageLabel, java.awt.BorderLayout.SOUTH);

        javax.swing.JPanel chooserPanel = new javax.swing.JPanel();
        // add the file chooser to the File Chooser Panel. At the very south, add the status panel.
        chooserPanel.setLayout(new java.awt.BorderLayout());
        chooserPanel.add(statusPanel, java.awt.BorderLayout.SOUTH);
        chooserPanel.add(fileChooser, java.awt.BorderLayout.CENTER);
        
        // only add the preview when quicktime is ready.
        if (com.gallarel.util.UiUtils.isQuickTimeReady())
            parent.getContentPane().add(previewContainer, java.awt.BorderLayout.EAST);
        parent.getContentPane().add(chooserPanel, java.awt.BorderLayout.CENTER);
        parent.pack();        
    }

    /**
     * Listen for the Cancel and Open buttons. Stores the selected path,
     * then closes the dialog and releases the preview.
     */
    public void actionPerformed(ActionEvent e) 
    {
        fileChooser.getFileSelectionMode();
        File file = fileChooser.getSelectedFile();
        approved = false;
        // Directories and missing files leave selectedPath unchanged.
        if (file != null && file.isFile())
        {
            selectedPath = file.getPath();
            // "ApproveSelection" is the command JFileChooser sends for the approve button; Cancel
            // sends a different one.
            if (e.getActionCommand().contentEquals("ApproveSelection"))
            {
                approved = true;
            }
        }

        // now, close down and send a message.
        if (com.gallarel.util.UiUtils.isQuickTimeReady())
            preview.movie = null;
        // Hiding releases the caller blocked in the modal setVisible(true).
        setVisible(/*visibility*/false);
         if (com.gallarel.util.UiUtils.isQuickTimeReady())
             {
             preview.clearMedia();
             preview.clearPreview();
             }
             // request full garbage collection to free up as much memory as possible.
           com.gallarel.preview.PageNavigator.collectGarbage();
           if (com.gallarel.util.UiUtils.isQuickTimeReady())
           QTUtils.reclaimMemory();
     }
    
    /**
     * remember the size of the preview.
     */
    final void setPreviewSize(int width, int height)
    {
        previewSize.width = width;
        previewSize.height = height;
    }
    
    /**
     * protect against vanishing dialog contents.
     */
    class AncestorResizeAdapter extends HierarchyBoundsAdapter
        {
        private FileChooserDialog dialog;
        AncestorResizeAdapter(FileChooserDialog chooser)
            {
            dialog = chooser;
            }
        public final void ancestorResized(HierarchyEvent ev)
        {
            // preview is null when QuickTime is not ready.
            if (dialog.preview != null)
                dialog.setPreviewSize(dialog.preview.getWidth(), dialog.preview.getHeight());
        }
        }
    // implement the FileChooser listener. -------------------------------------
    
    /**
     * update the preview and status message when the selected file changes.
     */
    public void propertyChange(PropertyChangeEvent e) 
    {
        // This is the property name JFileChooser uses when the selected file changes.
        if (e.getPropertyName().equals("SelectedFileChangedProperty"))
        {
            File file = (File)e.getNewValue();
            // Null when the selection is cleared; the status message is left as it was.
            if (file == null)
            {
                if (com.gallarel.util.UiUtils.isQuickTimeReady())
                {
                    preview.clearPreview();
                    preview.clearMedia();
                    preview.qtFile = null;
                }
                return;
            }
            // show the user the file name they are about to select, on double-click.
            if (file.isFile() && file.canRead())
            {
                if (com.gallarel.util.UiUtils.isQuickTimeReady())
                {
                    preview.file = file;
                    // While hidden, only the file is remembered; loading waits until the dialog is
                    // on screen.
                    if (this.isShowing())
                    {
                        preview.loadFile();
                        Dimension size = getSize();
                        // nudge the size to force the dialog to lay out again.
                        setSize(size.width + 1, size.height);
                        setSize(size.width, size.height);
                    }
                }
                messageLabel.setText(Messages.getString("DblClickForFile"));
            }
            else
            {
                if (com.gallarel.util.UiUtils.isQuickTimeReady())
                    preview.clearPreview();
                // Directories and missing paths report NotAFile. Only an existing file that cannot
                // be read gets the other message.
                if (!file.isFile())
                {
                    messageLabel.setText(Messages.getString("NotAFile"));
                }
                else
                {
                    messageLabel.setText(Messages.getString("NotReadable."));
                }
            }
        }
    }
}
