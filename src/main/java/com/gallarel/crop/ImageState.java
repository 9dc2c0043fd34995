/*
 * Holds the editing state for one ImageObject: the full original bitmap, the sourceRect inside it
 * that is kept, the cropped sub-image that the panel draws, and the displayRect it is drawn into.
 * load fills the state from the image object. rotate turns the bitmap and remaps sourceRect and
 * displayRect. render writes the crop, size and placement back to the image object, dividing the
 * display size by scale to return to page size.
 */
package com.gallarel.crop;

import com.gallarel.model.ImageObject;
import com.gallarel.printing.PrinterBridge;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;

final public class ImageState
{

    public ImageObject image;
    /**
     * cropped is what the panel draws; rotate and the panel rebuild it from the sourceRect part of
     * original.
     */
    BufferedImage original, cropped;
    Rectangle sourceRect, //source clip rect relative to original image
            displayRect; // image rect relative to AWT JPanel
    /**
     * Number of turns, kept in 0..3 by normalizeRotation; render saves the bitmap first when it is
     * above 0.
     */
    int rotation = 0;
    /**
     * Display pixels per page pixel; load multiplies by it and render divides by it.
     */
    public double scale = .75;


    /**
     * Display size is the page bounds times scale; for example, 200x120 at 0.75 gives 150x90.
     */
    public final void load(ImageObject i)
    {
        image = i;
        original = i.displayImage;
        cropped = i.hiresImage;
        // sourceRect is the image's subRect object itself, so rotate's in-place edits change it as
        // well.
        sourceRect = i.subRect;

        Rectangle r = i.getBounds2();
        displayRect = new Rectangle(0, 0, (int) Math.round(r.width * scale),
                                    (int) Math.round(r.height * scale));

    }



    /**
     * Saves the turned bitmap when rotated, crops to sourceRect and resizes to the display size
     * divided by scale, so 150x90 at 0.75 gives 200x120. It then deselects the image and re-adds
     * it to its page canvas.
     */
    public final void render() throws MalformedURLException
    {
        if (rotation > 0)
        {
            //reset and change rotation
            image.saveImage(original);
        }

        // A source rectangle lying wholly left of or above zero is moved to start at 0.
        if (sourceRect.x + sourceRect.width < 0)
            sourceRect.x = 0;
        if (sourceRect.y + sourceRect.height < 0)
            sourceRect.y = 0;

        image.crop(sourceRect.x, sourceRect.y, sourceRect.width, sourceRect.height);

        int newW = (int) Math.round(displayRect.width / scale);
        int newH = (int) Math.round(displayRect.height / scale);
        image.resize(newW, newH);
        image.setSelected(false);
        image.addToPanel(image.pageCanvas);
        image.setAttached(true);
    }

    public final void release()
    {

        original = null;
        cropped = null;
    }

    public final Rectangle getDisplayRect()
    {
        return displayRect;
    }

    /**
     * Returns an origin that centres displayRect in a w by h area, clamped at 0 when the image is
     * larger.
     */
    public final Rectangle getCenteredRect(int w, int h)
    {
        int x = Math.max(0, (w - displayRect.width) / 2);
        int y = Math.max(0, (h - displayRect.height) / 2);

        return new Rectangle(x, y, displayRect.width, displayRect.height);

    }

    /**
     * Rotates original by dir; for dir 20 or 21 it also maps sourceRect into the new bitmap and
     * steps rotation down or up. For 20, the new x is the old y, and the new y is the rotated
     * height minus the old x minus the width. Example: a 100x50 region at (10,5) in a rotated
     * image 300 high becomes 50x100 at (5,190).
     */
    public final void rotate(int dir)
    {
        BufferedImage rotatedImage = PrinterBridge.rotateImage(this.original, dir);

        if (dir == 20)
        {
            rotation--; normalizeRotation();
            int destX = sourceRect.y;
            int destY = rotatedImage.getHeight() - sourceRect.x - sourceRect.width;
            int tmpWidth = sourceRect.width,
                    tmpHeight = sourceRect.height;
            sourceRect.x = destX;
            sourceRect.y = destY;
            sourceRect.width = tmpHeight;
            sourceRect.height = tmpWidth;

        }
        if (dir == 21)
        {
            rotation++;normalizeRotation();
            int destX = rotatedImage.getWidth() - sourceRect.y - sourceRect.height;
            int destY = sourceRect.x;
            int tmpWidth = sourceRect.height,
                    tmpHeight = sourceRect.width;
            sourceRect.x = destX;
            sourceRect.y = destY;
            sourceRect.width = tmpWidth;
            sourceRect.height = tmpHeight;
        }

        //swap display window dims
        displayRect.x = 0;
        displayRect.y = 0;
        int w = displayRect.width, h = displayRect.height;
        displayRect.width = h;
        displayRect.height = w;

        //keep reference to original
        original = null;
        original = rotatedImage;
        cropped = null;
        cropped = original.getSubimage(sourceRect.x,
                                       sourceRect.y, sourceRect.width,
                                       sourceRect.height);

    }

    private void normalizeRotation()
    {
        //4 rotations in full circule
        if (rotation > 3) rotation = 0;
        if (rotation < 0) rotation = 3;
    }


}
