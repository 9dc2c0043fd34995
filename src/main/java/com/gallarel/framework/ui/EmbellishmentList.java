/*
 * Lists embellishment thumbnails in a single-selection JList backed by BoundsSafeListModel, with
 * optional copy-dragging and double-click handling. An overlay message panel appears when the list
 * is empty and a project is open. Thumbnails come from loadThumbnailsAsync, which hands the
 * directory to a DirectoryLoadThread, and from loadThumbnail, which keeps a ".thumb" cache file
 * next to each image. Drag source listeners attach to the shared default DragSource only while the
 * list is displayable, via addNotify and removeNotify, so a removed list stops getting drag
 * events.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

import com.gallarel.canvas.EmbellishmentListCellRenderer;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public class EmbellishmentList extends JList {

    ThumbnailLoader2 thumbnailLoader;
    EmbellishmentGalleryDialog gallery;
    BoundsSafeListModel listModel;
    ExtensionFileFilter fileFilter;
    String category;
    Point dragStart = null;
    private JXPanel messagePanel;
    private JLabel messageLabel;
    private Dimension thumbSize;
    private DragSourceListener dragSourceListener;
    private DragSourceMotionListener dragMotionListener;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageInsets")
    private Insets noEmbMessageInsets;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageRoundness")
    private int noEmbMessageRoundness;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageBackground")
    private Color noEmbMessageBackground;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageBorderColorMac")
    private Color noEmbMessageBorderColorMac;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageBorderColor")
    private Color noEmbMessageBorderColor;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageColor")
    private Color noEmbMessageColor;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageRounded")
    private boolean noEmbMessageRounded;

    @InjectedResource(key = "EmbellishmentList.noEmbMessageBorderWidth")
    private float noEmbMessageBorderWidth;

    public EmbellishmentList(EmbellishmentGalleryDialog gallery) {
        this(gallery, true, true, true);
    }

    public EmbellishmentList(EmbellishmentGalleryDialog gallery,
            boolean dragEnabled, boolean mouseEnabled, boolean bordered) {
        // Injection comes first because the message panel's painter below reads the injected
        // fields.
        ResourceInjector.get().inject(true, new Object[] {this});

        this.gallery = gallery;
        if (this.gallery != null) {
            // The category is remembered here so reload() can re-apply it. Without a provider,
            // category stays null.
            this.category = this.gallery.getCategory();
        }

        listModel = new BoundsSafeListModel(this);
        setModel(listModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        EmbellishmentListCellRenderer lcr = new EmbellishmentListCellRenderer();
        lcr.setBordered(bordered);
        setCellRenderer(lcr);
        thumbSize = new Dimension(128, 128);
        // A fixed prototype cell gives every row the same size without measuring each entry.
        setPrototypeCellValue(getCellRenderer().getListCellRendererComponent(this, null, 0, false, false));

        // The gesture recognizer is registered now, but the source listeners are only attached in
        // addNotify.
        if (dragEnabled) {
            DragSource dragSource = DragSource.getDefaultDragSource();
            // component, action, listener
            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, new ListDragGestureListener(this));
            dragSourceListener = new DragSourceHandler(this);
            dragMotionListener = new DragMotionTracker(this);
        }

        if (mouseEnabled) {
            addMouseListener(new DoubleClickAdapter(this));
        }

        messagePanel = new JXPanel(new BorderLayout());
        // The border colour depends on the platform: one colour on Windows, another elsewhere.
        RectanglePainter roundedPainter = new RectanglePainter(noEmbMessageInsets.top, noEmbMessageInsets.left, noEmbMessageInsets.bottom, noEmbMessageInsets.right, noEmbMessageRoundness, noEmbMessageRoundness, noEmbMessageRounded, noEmbMessageBackground, noEmbMessageBorderWidth, UiUtils.isWindows() ? noEmbMessageBorderColor : noEmbMessageBorderColorMac);
        roundedPainter.setCacheable(true);
        messagePanel.setBackgroundPainter(roundedPainter);
        messagePanel.setOpaque(false);
        messageLabel = new JLabel(Messages.getString("EmbellishmentGallery.msg.noembellishments"));
        messageLabel.setFont(Font.decode("SansSerif-BOLD-14"));
        messageLabel.setForeground(noEmbMessageColor);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        messagePanel.add(messageLabel, BorderLayout.CENTER);
        // The panel is sized to its label and positioned by explicit bounds; it stays hidden until
        // paintComponent shows it.
        messagePanel.setBounds(2, 0, messageLabel.getPreferredSize().width, messageLabel.getPreferredSize().height);
        add(messagePanel);
        messagePanel.setVisible(false);

    }

    static Logger logger = Logger.getLogger(EmbellishmentList.class);

    @Override
    public void addNotify() {
        super.addNotify();
        if (dragSourceListener != null) {
            DragSource.getDefaultDragSource().addDragSourceListener(dragSourceListener);
            DragSource.getDefaultDragSource().addDragSourceMotionListener(dragMotionListener);
        }
    }

    @Override
    public void removeNotify() {
        if (dragSourceListener != null) {
            DragSource.getDefaultDragSource().removeDragSourceListener(dragSourceListener);
            DragSource.getDefaultDragSource().removeDragSourceMotionListener(dragMotionListener);
        }
        super.removeNotify();
    }

    public final void setFileFilter(ExtensionFileFilter filter) {
        this.fileFilter = filter;
    }

    public final void reload() {
        // Only the model is cleared here; it is refilled elsewhere after the gallery gets the
        // remembered category again.
        listModel.clear();

        if (gallery != null) {
            gallery.setCategory(category);
        }
    }

    public final void setThumbSize(Dimension size) {
        this.thumbSize = size;
    }

    public final void setMessage(String message) {
        messageLabel.setText(message);
        // The rounded background is removed, so a custom message shows as plain text at y 5.
        messagePanel.setBounds(2, 5, messageLabel.getPreferredSize().width, messageLabel.getPreferredSize().height);
        messagePanel.setBackgroundPainter(null);
    }

    @Override
    public void paintComponent(Graphics g) {
        // Visibility is decided on every paint; AppLauncher.mainWindow must already exist.
        // Example: list width 300 with panel width 120 centres the message at x 90.
        if (listModel.size() <= 0 && AppLauncher.mainWindow.getProjectManager().project != null) {
            messagePanel.setVisible(true);
            int x = (getWidth() - messagePanel.getWidth()) / 2;
            messagePanel.setLocation(x, 5);
        } else {
            messagePanel.setVisible(false);
        }
        super.paintComponent(g);
    }

    public final void loadThumbnailsAsync(String dirPath) {
        DirectoryLoadThread loadTh = new DirectoryLoadThread(this, dirPath);
        loadTh.start();
    }

    public final ImageIcon loadThumbnail(String path) {
        ImageIcon icon = null;
        try {
            // The thumbnail cache sits next to the image as path plus ".thumb".
            File FILE = new File(path + ".thumb");
            if (!FILE.exists()) {
                // When there is no cache, the image is loaded at thumbSize and written out as the
                // cache; a failed save is only logged and the icon is still returned.
                BufferedImage thumbImg = Thumbnails.loadImageSized(path, thumbSize.width, thumbSize.height);
                if (thumbImg != null) {
                    icon = new ImageIcon(thumbImg);
                }
                try {
                    Thumbnails.saveThumbFile(FILE.getAbsolutePath(), thumbImg);
                } catch (IOException ex) {
                    ErrorReporter.logStackTrace(ex);
                }
            } else {
                BufferedImage image = Thumbnails.readImageUrl(FILE.toURI().toURL());
                // Cached thumbnails are scaled to a fixed 80 by 60, not to thumbSize.
                BufferedImage scaledImage = Thumbnails.scaleImage(image, 80, 60, true);

                icon = new ImageIcon(scaledImage);
                scaledImage.flush();
            }
            return icon;
        } catch (IIOException ioe) {
            ErrorReporter.showException(ioe, UiUtils.formatWithArg(Messages.getString("dialog.Embell.UnsupportedErr"), FileUtil.getFileName(path)), this);
        } catch (IOException ioe) {
            ErrorReporter.showException(ioe);
        } catch (NullPointerException ioe) {
            ErrorReporter.showException(ioe, UiUtils.formatWithArg(Messages.getString("dialog.Embell.BadImageErr"), FileUtil.getFileName(path)), this);
        } catch (Throwable ioe) {
            ErrorReporter.showException(ioe, UiUtils.formatWithArg(Messages.getString("dialog.Embell.CantLoadErr"), FileUtil.getFileName(path)), this);
        }

        return icon;
    }

    // Warns that the dropped or chosen item is not a supported embellishment type
    final void showUnsupportedTypeMessage() {
        JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(),
                "The selection is not a supported " + Messages.getString("Common.embellishment") + " type.",
                Messages.getString("Common.Embellishment") + " Type Not Supported", JOptionPane.WARNING_MESSAGE);
    }

}
