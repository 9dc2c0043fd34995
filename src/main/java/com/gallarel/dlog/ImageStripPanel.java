package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.JComponent;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.ProjectFileManager;

/**
 * Used to display a whole line of thumbnail images.
 */
public final class ImageStripPanel extends JComponent implements MouseMotionListener
{
    private Dimension size = new Dimension(128, 128);
    final FileChooserDialog2 owner;
    int imageWidth, imageHeight;
    
    /**
     * create a blank canvas. Need to assign the image to a selected file
     * and then call repaint in order to see anything.
     */
    public ImageStripPanel(FileChooserDialog2 owner)
    {
        super();
        this.owner = owner;
        // Hover tracking is only wired in album mode. Otherwise the shown image changes only when
        // owner.previewImage is set elsewhere.
        if (owner.mode ==  ChooseMode.CHOOSEALBUM)
        {
            addMouseMotionListener(this);
        }
     }
    /**
     * the preferred size is fixed; painting adapts to whatever size we are given.
     */
    @Override
	public final Dimension getPreferredSize()
    {
        return size;
    }
    
    /**
     * set a new image file to be painted.
     */
    public final void setFile(File fName)
    {
        // Writes straight into the owner and does not repaint.
        owner.currentFile = fName;
    }
    /**
     * Loads what the panel shows for owner.currentFile: the picture itself when choosing photos,
     * or the page images of the album when choosing albums (the mouse then picks the page shown).
     * imageWidth and imageHeight fit the first image into the panel, keeping its aspect.
     */
    public final void paintImagePreview()
    {
        owner.previewImage = null;
        imageWidth = 0;
        imageHeight = 0;
        File file = owner.currentFile;
        if (file == null)
            return;
        int width = getWidth() > 0 ? getWidth() : size.width;
        int height = getHeight() > 0 ? getHeight() : size.height;
        try
        {
            if (owner.mode == ChooseMode.CHOOSEALBUM)
            {
                owner.thumbnails.clear();
                File projectFile = file.isDirectory() ? ProjectFileManager.findProjectFile(file) : file;
                if (projectFile == null || !projectFile.isFile())
                    return;
                File[] pages = ProjectFileManager.getPageImages(projectFile);
                for (int i = 0; i < pages.length; i++)
                {
                    Image page = Thumbnails.loadImageSized(pages[i].getAbsolutePath(), width, height);
                    if (page != null)
                        owner.thumbnails.add(page);
                }
                if (owner.thumbnails.size() > 0)
                    owner.previewImage = (Image) owner.thumbnails.get(0);
            }
            else if (file.isFile())
            {
                owner.previewImage = Thumbnails.loadImageSized(file.getAbsolutePath(), width, height);
            }
        }
        catch (Exception e)
        {
            // An unreadable file leaves the preview empty.
            e.printStackTrace();
            owner.previewImage = null;
        }
        if (owner.previewImage != null)
        {
            int w = owner.previewImage.getWidth(null);
            int h = owner.previewImage.getHeight(null);
            double scale = Math.min((double) width / w, (double) height / h);
            imageWidth = (int) Math.round(w * scale);
            imageHeight = (int) Math.round(h * scale);
        }
    }

    /**
     * JComponent override for painting ourselves.
     */
    @Override
	public final void paintComponent(Graphics g)
    {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (owner.previewImage != null)
        {
            // Drawn scaled to imageWidth by imageHeight. Both are 0 until set, so nothing shows
            // until they are assigned.
            g.drawImage(owner.previewImage, 0, 0, imageWidth, imageHeight, null);
        }
    }
    /**
     * when the mouse is moved, determine the image to paint.
     */
    public final void mouseMoved(MouseEvent e)
    {
        int x = e.getX();
        if (x > 0 && x < imageWidth)
        {
            // Each thumbnail gets an equal slice of imageWidth. With width 300 and 4 thumbnails
            // the slice is 75, and x 160 picks index 2.
            int imageNo = x / (imageWidth / owner.thumbnails.size());
            // Truncation can overshoot. Width 100 and 3 thumbnails give a slice of 33, and x 99
            // yields 3, which this check rejects.
            if (imageNo < owner.thumbnails.size())
            {
                owner.previewImage = (Image)owner.thumbnails.get(imageNo);
            }
            this.repaint();            
        }
    }
    
    /**
     * ignore drag
     */
    public final void mouseDragged(MouseEvent e)
    {
    }
}
