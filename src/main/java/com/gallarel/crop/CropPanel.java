/*
 * Shows an image scaled to ImageState.displayRect and centred in the panel, with a shaded mask
 * outside a crop selection that the user drags with the mouse. The two listener classes feed
 * presses, drags and releases into beginDrag, dragTo and endDrag. These methods move the selection
 * edges held in left, top, right and bottom, and clamp the box to the displayed image. Zoom,
 * rotate, fitImage and reload rewrite the shared ImageState and the panel size, then either
 * recentre the selection or clamp it again. applyCrop then maps the selection from panel pixels
 * back to source-image pixels and replaces the state's cropped image with that sub-image.
 */
package com.gallarel.crop;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.dlog.ImageEditorDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * handles image drag and resize and selection bounds
 */

public final class CropPanel extends JPanel
{

    /**
     * Used as the minimum and preferred size. It starts at PageSizing.scaledDpi - 20 by 600, and
     * doLayout, the zoom methods and reload grow it to at least the parent's size and the
     * displayed image size.
     */
    private Dimension panelSize = new Dimension(PageSizing.scaledDpi - 20, 600);
    /**
     * Holds the image, crop region and display geometry being edited; paintComponent, the zoom
     * methods, rotate and applyCrop all read and rewrite it.
     */
    public ImageState cropState = new ImageState();
    /**
     * Selection edges in panel coordinates. Left and top may exceed right and bottom, so readers
     * take min and abs, and endDrag reorders them.
     */
    private int left, top, right, bottom;
    /**
     * Selection size, set by setSelection and recomputed in beginDrag; drags and clampTo shift the
     * box by this fixed size without resizing it.
     */
    private int selWidth, selHeight;
    /**
     * Vector from the press point to the selection's top-left corner. It is added to each later
     * pointer position so the box moves without jumping, and it is only set when a press happens
     * while cropping.
     */
    private Point dragOffset;
    /**
     * cropping is set by setSelection and cleared by applyCrop; while it is false, the drag
     * handlers leave the selection alone and no mask is painted.
     */
    private boolean dragging, cropping;
    /**
     * Part of the displayed image that fits inside the page limits; paintComponent recomputes it
     * and uses it to tint the part that overflows.
     */
    private Rectangle visibleArea = new Rectangle();
    private ImageEditorDialog editor;

    /**
     * Keeps the dialog, whose bounds and modified flag are read later, then installs the sizes and
     * mouse listeners; an exception during setup is printed and construction continues.
     */
    public CropPanel(ImageEditorDialog ed)
    {
        editor = ed;
        try
        {
            jbInit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Grows the panel to cover both its parent and the displayed image so a scroll pane can reach
     * every pixel. It needs a parent, since getParent() is dereferenced.
     */
    public final void doLayout()
    {
        super.doLayout();
        panelSize.width = Math.max(getParent().getSize().width, cropState.displayRect.width);
        panelSize.height = Math.max(getParent().getSize().height, cropState.displayRect.height);
        setPreferredSize(panelSize);
        // Every layout pass therefore puts the selection back in the middle of the preferred size,
        // at the dialog's target size.
        setSelection(editor.bounds);
    }

    /**
     * Sets the size limits and attaches the listeners that route mouse events to beginDrag, dragTo
     * and endDrag.
     */
    private void jbInit() throws Exception
    {
        this.setMaximumSize(new Dimension(1600, 1400));
        this.setMinimumSize(panelSize);
        this.setPreferredSize(panelSize);
        addMouseMotionListener(new CropMotionListener(this));
        addMouseListener(new CropMouseAdapter(this));
    }


    /**
     * Returns false when the selection misses the image or the user declines the partial-overlap
     * warning. Otherwise, if a selection is active, it replaces the cropped image with the covered
     * part of the source and returns true. With no active selection it only clears the flags and
     * repaints.
     */
    public final boolean applyCrop()
    {
        if (cropping)
        {
            // This is where paintComponent draws the image, since both use the same centring rule.
            Rectangle preview = cropState.getCenteredRect(panelSize.width, panelSize.height);

            // Normalised so that reversed edges still give a positive size.
            Rectangle selection = new Rectangle(Math.min(left, right), Math.min(top, bottom),
                                                Math.abs(right - left), Math.abs(bottom - top));
            // A selection entirely off the image has no source pixels to map to.
            if (!preview.intersects(selection))
            {
                JOptionPane.showMessageDialog(this, Messages.getString("CropRegionError"),
                                              Messages.getString("ImageEditorTitle"), JOptionPane.YES_NO_OPTION);
                return false;
            }

            //get the visible area of the selection and apply that to the canvas component and image
            Rectangle overlap = preview.intersection(selection);
            //selection must be fully contained
            boolean minValid = preview.contains(new Point(selection.x + 1, selection.y + 1));
            // Both corners are tested one pixel inside the selection because Rectangle.contains
            // rejects points on the right and bottom edges, so a selection ending exactly at the
            // image edge still passes.
            boolean maxValid = preview.contains(new Point(selection.x + selection.width - 1,
                                                          selection.y + selection.height - 1));
            //if selection matches the preview exactly it is valid
            if ((preview.x == selection.x) && (preview.y == selection.y) &&
                (preview.height == selection.height) && (preview.width == selection.width))
            {
                minValid = true;
                maxValid = true;
            }

            // A selection that is partly outside the image asks for confirmation. Choice 0 is the
            // OK button, so any other answer, including closing the dialog, aborts the crop.
            if (!minValid || !maxValid)
            {
                String[] options =
                    { Messages.getString("OK"), Messages.getString("Cancel") };
                int choice =
                    JOptionPane.showOptionDialog(this,
                                                 Messages.getString("ReSizeText1") +
                                                 "\n" + Messages.getString("ReSizeText2") +
                                                 "\n" + Messages.getString("ReSizeText3") +
                                                 "\n\n" + Messages.getString("ReSizeText4"),
                                                 Messages.getString("Warning"), JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE, null, options, options[0]);

                if (choice != 0)
                    return false;
            }


            //map the overlap from display coordinates back onto the source image
            ImageState state = cropState;
            // Overlap corners are taken relative to the drawn image's top-left, then scaled by the
            // source-to-display ratio. Example: displayRect 400 wide at x=50, sourceRect 800 wide
            // at x=100, and overlap at x=150 with width 200 give x1=100 and x2=300. That yields
            // srcX1=200+100=300 and srcX2=600+100=700, which is 400 source pixels.
            int x1 = overlap.x - state.displayRect.x;
            int y1 = overlap.y - state.displayRect.y;
            int x2 = overlap.x + overlap.width - state.displayRect.x;
            int y2 = overlap.y + overlap.height - state.displayRect.y;
            // The double arithmetic keeps the ratio fractional; truncation to int can drop up to
            // one source pixel at each edge.
            int srcX1 = (int) ((double) x1 * state.sourceRect.width / state.displayRect.width);
            int srcY1 = (int) ((double) y1 * state.sourceRect.height / state.displayRect.height);
            int srcX2 = (int) ((double) x2 * state.sourceRect.width / state.displayRect.width);
            int srcY2 = (int) ((double) y2 * state.sourceRect.height / state.displayRect.height);
            srcX1 += state.sourceRect.x;
            srcY1 += state.sourceRect.y;
            srcX2 += state.sourceRect.x;
            srcY2 += state.sourceRect.y;
            // The new source rectangle is in original-image coordinates and lies inside the
            // previous one, so repeated crops narrow the same original.
            state.sourceRect = new Rectangle(srcX1, srcY1, srcX2 - srcX1, srcY2 - srcY1);
            // The display size becomes the overlap size at one-to-one with the panel; x and y
            // reset to 0 and are recentred by the next paint.
            state.displayRect = new Rectangle(0, 0, overlap.width, overlap.height);
            // getSubimage shares the original's pixel data rather than copying it, and it throws
            // if sourceRect leaves the original's bounds.
            state.cropped = state.original.getSubimage(state.sourceRect.x, state.sourceRect.y,
                                                       state.sourceRect.width, state.sourceRect.height);
        }

        // Clearing cropping ends the selection until setSelection runs again, so drags do nothing
        // and no mask is drawn.
        dragging = cropping = false;
        repaint();
        return true;

    }

    /**
     * Paints in layers: a white background, then the cropped image centred and scaled with bicubic
     * interpolation, then a red tint over any part past the page limits while the dialog is
     * unmodified, then a grey mask outside the selection while cropping. It also writes the
     * centred x and y back into displayRect.
     */
    public final void paintComponent(Graphics gdi)
    {

        Graphics2D g = (Graphics2D) gdi;

        boolean clipped = false;
        g.setColor(Color.white);

        g.fillRect(0, 0, getWidth(), getHeight());
        if (cropState != null)
        {
            ImageState state = cropState;
            if (state.original != null)
            {
                //center in window
                int x = Math.max(0, (panelSize.width - state.displayRect.width) / 2);
                int y = Math.max(0, (panelSize.height - state.displayRect.height) / 2);
                // Storing the centred origin in displayRect keeps clampTo and applyCrop in the
                // same coordinates as the drawn image.
                state.displayRect.x = x;
                state.displayRect.y = y;
                // The previous interpolation hint is restored afterwards so later painting on this
                // Graphics is unaffected; if there was no previous hint, bicubic stays set.
                Object prevHint = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.drawImage(state.cropped, x, y, state.displayRect.width, state.displayRect.height, null);
                if (prevHint != null)
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, prevHint);
            }
        }
        String imageDimensions = null;
        // While the dialog is unmodified, overflow is judged from the image's page position. If x
        // plus the displayed width passes PageSizing.scaledDpi, or y plus the height passes 600,
        // the visible area is cut down and clipped is set. Example: y=450 and h=300 leave 150
        // visible rows.
        if (!editor.modified)
        {
            imageDimensions = "W:" + cropState.displayRect.width + " H:" + cropState.displayRect.height;

            //are we clipping on right or at the bottom?

            Rectangle pageRect = cropState.image.getBounds2();

            int x = pageRect.x;
            int y = pageRect.y;

            int w = cropState.displayRect.width;
            int h = cropState.displayRect.height;
            visibleArea.width = w;
            visibleArea.height = h;
            visibleArea.x = cropState.displayRect.x;
            visibleArea.y = cropState.displayRect.y;

            if ((x + w) > PageSizing.scaledDpi)
            {
                visibleArea.width = PageSizing.scaledDpi - x;
                clipped = true;
            }
            if ((y + h) > 600)
            {
                visibleArea.height = 600 - y;
                clipped = true;
            }
        }

        else
            imageDimensions = "W:" + selWidth + " H:" + selHeight;

        // The tint covers the displayed image minus its visible area, which is the overflow strip.
        if (clipped && !editor.modified)
        {
            Area clipArea = new Area(cropState.getDisplayRect());
            clipArea.subtract(new Area(visibleArea));

            g.setColor(new Color(100, 25, 25, 200));
            g.fill(clipArea);
            g.setColor(Color.black);
            g.draw(clipArea);
        }


        if (cropping)
        {

            // Selection box at its normalised top-left, with the stored size.
            Rectangle selectionRect = new Rectangle(Math.min(left, right), Math.min(top, bottom),
                                                    selWidth, selHeight);
            Shape selectionShape = selectionRect;
            // When the image has a type property and a shape object, the mask follows that shape.
            // The image bounds are set to the selection only long enough for buildShape to produce
            // the outline there, then restored so the image itself does not move.
            if (cropState.image.getProperty("type") != null && cropState.image.getShapeObject() != null)
            {
                Rectangle prevRect = cropState.image.getBounds2();
                cropState.image.setBounds(selectionRect);
                selectionShape = cropState.image.getShapeObject().buildShape(cropState.image);
                cropState.image.setBounds(prevRect);
            }


            Dimension d = this.getSize();
            //simulate screen shade for overlay masks
            Area selectionArea = new Area(new Rectangle(0, 0, d.width, d.height));
            selectionArea.subtract(new Area(selectionShape));

            g.setColor(new Color(100, 100, 100, 200));
            g.fill(selectionArea);
            g.setColor(Color.black);
            g.draw(selectionArea);
        }
    }

    /**
     * Returns a new rectangle on each call, normalised to its top-left corner, so callers can
     * change it without moving the selection.
     */
    public final Rectangle getSelection()
    {
        return new Rectangle(Math.min(left, right), Math.min(top, bottom), selWidth, selHeight);
    }

    //force selction to mirror parameter
    public final void setSelection(Rectangle p)
    {
        // Only the size of p is used; the box is centred in the preferred size. Example: preferred
        // 800x600 and p 200x100 give left 300, top 250, right 500 and bottom 350.
        selWidth = p.width;
        selHeight = p.height;
        Dimension d = getPreferredSize();
        left = (d.width - selWidth) / 2;
        top = (d.height - selHeight) / 2;
        right = left + p.width;
        bottom = top + p.height;
        cropping = true;

    }

    /**
     * Resets to the full original and sizes the display so it covers r while keeping the image's
     * aspect. The width matches r unless the resulting height falls short, in which case the
     * height matches r. Example: a 1000x500 image and r 300x200 give 300x150, which is too short,
     * so the result becomes 400x200.
     */
    public final void fitImage(Rectangle r)
    {
        ImageState state = cropState;
        int imageWidth = state.original.getWidth();
        int imageHeight = state.original.getHeight();
        state.sourceRect = new Rectangle(0, 0, imageWidth, imageHeight);
        state.cropped = state.original;
        //scale the whole image to cover the target rectangle, keeping its aspect
        double aspect = (double) imageHeight / imageWidth;
        int fitHeight = (int) (r.width * aspect);
        int fitWidth = r.width;
        if (fitHeight < r.height)
        {
            fitWidth = (int) (r.height / aspect);
            fitHeight = r.height;
        }
        state.displayRect = new Rectangle(0, 0, fitWidth, fitHeight);
    }

    /**
     * ImageState.rotate maps the old crop, but fitImage then resets to the whole rotated image at
     * the dialog bounds, and the selection is recentred.
     */
    public final void rotate(int degree)
    {
        cropState.rotate(degree);
        fitImage(editor.bounds);
        setSelection(editor.bounds);
        repaint();
    }

    /**
     * increase zoom level by 10%, warning when the image would scale past its native size
     */
    public final void zoomIn()
    {

        // The enlarged size is 11/10 of the current display size, truncated; for example, 500x300
        // becomes 550x330.
        ImageState b = cropState;

        int w = (int) panelSize.getWidth();
        int h = (int) panelSize.getHeight();


        int resizeW = (int) (cropState.displayRect.width * 11.0f / 10.0f);
        int resizeH = (int) (cropState.displayRect.height * 11.0f / 10.0f);
        //center in window
        int x = Math.max(0, (w - resizeW) / 2);
        int y = Math.max(0, (h - resizeH) / 2);

        // The native pixel size is read from the image file in the project's objects folder,
        // preferring the hiresFileName property and falling back to fileName. With neither name,
        // the zoom goes ahead unchecked.
        ProjectFileManager res = ProjectFileManager.getProject(b.image.getPage()).folders;
        String dirPath = res.getObjectsDir();
        String imageFileName = b.image.getProperty("hiresFileName");
        if (imageFileName == null || imageFileName.isEmpty())
            imageFileName = b.image.getProperty("fileName");

        boolean allowZoom = true;
        if (imageFileName != null)
        {
            String imagePath = dirPath + File.separator + imageFileName;
            Dimension imageSize = Thumbnails.readImageSize(imagePath);

            // An odd rotation step swaps the file's width and height to match the displayed
            // orientation.
            if (b.rotation == 1 || b.rotation == 3)
            {
                int tmp = imageSize.height;
                imageSize.height = imageSize.width;
                imageSize.width = tmp;

            }

            //now adjust with dpi
            float resizeRatio = PageSizing.getWidthRatio(0);
            // Scaled by PageSizing.getWidthRatio(0) to give the limit, in display pixels, that the
            // new size is compared against.
            float dpi_Width = imageSize.width * resizeRatio;
            float dpi_height = imageSize.height * resizeRatio;

            // If either dimension goes past the limit, the dialog is shown. Zoom then proceeds
            // only if m.confirmed is true.
            if (resizeW > dpi_Width || resizeH > dpi_height)   //raise alert
            {
                MessageDialog m = new MessageDialog(AppLauncher.mainWindow.getFrame(),
                                                    Messages.getString("ZoomPixelMsg"), "ZoomInOnAddKey"); //NOI18N
                if (!m.confirmed)
                    allowZoom = false;
            }

        }


        if (allowZoom)
        {
            // The source region is kept; only the display size changes, and cropped is rebuilt
            // from the same sourceRect.
            b.displayRect.width = resizeW;
            b.displayRect.height = resizeH;
            b.displayRect.x = x;
            b.displayRect.y = y;
            b.cropped = null;
            b.cropped = b.original.getSubimage(b.sourceRect.x,
                                               b.sourceRect.y,
                                               b.sourceRect.width,
                                               b.sourceRect.height);
        }
        // The panel grows to hold the larger image, and setSize applies the new size at once
        // rather than waiting for layout.
        panelSize.width = Math.max(getParent().getSize().width, cropState.displayRect.width);
        panelSize.height = Math.max(getParent().getSize().height, cropState.displayRect.height);
        setPreferredSize(panelSize);
        setSize(panelSize);
        repaint();
    }

    /**
     * decrease zoom level by 10%
     */
    public final void zoomOut()
    {
        // Shrinks the image to 10/11 of its current size, truncated, only while both sides exceed
        // 11 pixels, so repeated zooming stops before the image vanishes. Example: 550x330 becomes
        // 500x300.
        ImageState b = cropState;
        int w = panelSize.width;
        int h = panelSize.height;
        boolean pass = (b.displayRect.width > 11) & (b.displayRect.height > 11);
        if (pass)
        {
            b.displayRect.width = (int) (b.displayRect.width * 10.0f / 11.0f);
            b.displayRect.height = (int) (b.displayRect.height * 10.0f / 11.0f);

            //center in window
            int x = Math.max(0, (w - b.displayRect.width) / 2);
            int y = Math.max(0, (h - b.displayRect.height) / 2);

            b.displayRect.x = x;
            b.displayRect.y = y;

            b.cropped = null;
            b.cropped = b.original.getSubimage(b.sourceRect.x,
                                               b.sourceRect.y,
                                               b.sourceRect.width,
                                               b.sourceRect.height);
        }

        panelSize.width = Math.max(getParent().getSize().width, cropState.displayRect.width);
        panelSize.height = Math.max(getParent().getSize().height, cropState.displayRect.height);

        setPreferredSize(panelSize);
        setSize(panelSize);

        //keep the selection inside the image
        clampTo(cropState.displayRect);

        //ensure target selection doesn't go outside bounds
        if (cropState.displayRect.height < selHeight || cropState.displayRect.width < selWidth)
        {
            // If the image is now smaller than the selection, clamping cannot fit the box. The
            // image is therefore refitted to cover the dialog bounds, and the selection is pushed
            // back inside the centred preview on each axis while keeping its size.
            fitImage(editor.bounds);
            Rectangle preview = cropState.getCenteredRect(panelSize.width, panelSize.height);
            // Each axis moves the box only as far as needed: either the left edge goes up to
            // preview.x, or the right edge comes back to the preview's right edge.
            if (left < preview.x)
                left = preview.x;
            else
            if ((left + selWidth) > (preview.x + preview.width))
                left = preview.x + preview.width - selWidth;
            if (top < preview.y)
                top = preview.y;
            else
            if ((top + selHeight) > (preview.y + preview.height))
                top = preview.y + preview.height - selHeight;
            // right and bottom are rebuilt from the kept size.
            right = left + selWidth;
            bottom = top + selHeight;
        }

        repaint();

    }



    /**
     * Restores the state from the ImageObject: the display image becomes original and cropped, its
     * subRect becomes sourceRect, and the display size is the page bounds times scale. For
     * example, 400x300 at 0.75 gives 300x225. It then resizes the panel and recentres the
     * selection.
     */
    public final void reload()
    {
        cropState.cropped = null;
        cropState.original = null;
        cropState.original = cropState.image.displayImage;
        cropState.cropped = cropState.original;
        cropState.sourceRect = cropState.image.subRect;
        //calc display proportions
        Rectangle r = cropState.image.getBounds2();
        cropState.displayRect = new Rectangle(0, 0, (int) Math.round(r.width * cropState.scale),
                                              (int) Math.round(r.height * cropState.scale));

        panelSize.width = Math.max(getParent().getSize().width, cropState.displayRect.width);
        panelSize.height = Math.max(getParent().getSize().height, cropState.displayRect.height);
        setPreferredSize(panelSize);
        setSelection(editor.bounds);

    }


    /**
     * On a press while cropping, records the offset from the pointer to the selection's top-left.
     * Because snap plus that offset equals left and top, the box does not move on press; width and
     * height are recomputed and the box is clamped to the image.
     */
    final void beginDrag(MouseEvent e)
    {
        if (cropping)
        {
            Point snap = e.getPoint();
            Point offset = new Point(left - snap.x, top - snap.y);
            dragOffset = offset;

            snap.translate(dragOffset.x, dragOffset.y);
            left = snap.x;
            top = snap.y;
            selWidth = Math.abs(right - left);
            selHeight = Math.abs(bottom - top);
            //remain inside of limiting range
            clampTo(cropState.displayRect);
        }
        repaint();

    }

    /**
     * Keeps the box's top-left at the pointer plus dragOffset with its size unchanged, then clamps
     * it. It then scrolls a 2-pixel square at the bottom-right corner into view, so dragging pulls
     * an enclosing scroll pane along.
     */
    final void dragTo(MouseEvent e)
    {
        if (cropping)
        {
            Point corner = e.getPoint();

            corner.translate(dragOffset.x, dragOffset.y);
            left = corner.x;
            top = corner.y;
            right = corner.x + selWidth;
            bottom = corner.y + selHeight;
            clampTo(cropState.displayRect);

        }
        int offset = 2;
        Rectangle tmp = new Rectangle(right, bottom, offset, offset);
        scrollRectToVisible(tmp);

        repaint();
    }

    /**
     * Places the box once more at the release point, then orders the edges so left and top hold
     * the minimum and right and bottom the maximum.
     */
    final void endDrag(MouseEvent e)
    {
        if (cropping)
        {
            Point corner = e.getPoint();
            corner.translate(dragOffset.x, dragOffset.y);
            left = corner.x;
            top = corner.y;
            right = corner.x + selWidth;
            bottom = corner.y + selHeight;
            clampTo(cropState.displayRect);
        }
        int minX, minY, maxX, maxY;
        minX = Math.min(left, right);
        minY = Math.min(top, bottom);
        maxX = Math.max(left, right);
        maxY = Math.max(top, bottom);
        left = minX;
        top = minY;
        right = maxX;
        bottom = maxY;

        repaint();
    }



    /**
     * Shifts the box inside clampRect without ever resizing it, checking left, top, right and
     * bottom in that order. A box larger than clampRect ends with its right or bottom edge
     * aligned. Example: clamp x 50 with width 300, and left 320 with width 100, give right 420 >
     * 350, so right becomes 350 and left 250.
     */
    private void clampTo(Rectangle clampRect)
    {
        if (left < clampRect.x)
        {
            left = clampRect.x;
            right = left + selWidth;
        }
        if (top < clampRect.y)
        {
            top = clampRect.y;
            bottom = top + selHeight;
        }
        if (right >  (clampRect.x + clampRect.width))
        {
            right = clampRect.x + clampRect.width;
            left = right - selWidth;
        }
        if (bottom > (clampRect.y + clampRect.height))
        {
            bottom = clampRect.y + clampRect.height;
            top = bottom - selHeight;
        }

    }


}
