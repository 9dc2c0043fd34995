/*
 * Loads, positions, draws and checks an image placed on a page, with an optional drop shadow,
 * opacity, rotation, flip and mirror, all read from the object's stored properties. addToPanel
 * must run first: it records the canvas and picks the image file, from the temp folder for
 * modified objects or the objects folder otherwise. It then builds the Shadow, loads the image and
 * sets selected, so later calls do nothing until initialize clears it. draw paints the screen view
 * and records the rotated outline in clipShape, which reportProblems reuses for its off-page
 * check; renderForOutput repeats the painting from the high-resolution file. Attaching creates a
 * SelectionTransformer with eight resize handles, which applyBounds, updateHandles and setRotation
 * keep in step with the bounds.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.filter.FilterSelector;
import com.gallarel.preview.MediaManager;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;

import org.jdesktop.swingx.util.GraphicsUtilities;
import org.jdom.Element;

/**
 * An embellishment object on a page.
 */
public class EmbellishObject extends PageObject
{

    // The image for the embellishment object
    public BufferedImage image = null;

    // The opacity of the embellishment
    public float opacity = 1.0f;

    // Type of buffered image to load
    private int imageType = BufferedImage.TYPE_INT_ARGB;

    // If true, embellishment will have drop shadow
    public boolean dropShadow;
    /**
     * Sized to the object's bounds in addToPanel and setShadowSize; it is null before addToPanel
     * and after initialize, so setDropShadow and a shadowed renderForOutput need the object loaded
     * first.
     */
    public Shadow shadow;

    public EmbellishObject(StoryItem storyItem)
    {
        super(storyItem);
    }

    /**
     * Load this object if it hasn't been loaded yet AND add it to the specified
     * PageCanvas
     */
    @Override
    public final void addToPanel(JPanel canvas)
    {
        // The canvas is recorded before the loaded check, so a repeat call still updates it; draw
        // and setAttached depend on it.
        pageCanvas = (PageCanvas) canvas;
        // selected acts as a loaded flag here: once a load succeeds, later calls skip loading
        // until initialize clears it.
        if (selected)
            return;
        ProjectFileManager fm = ProjectFileManager.getProject(page).folders;
        String contentFolders = "";
        // Modified objects read their file from the temp folder and others from the objects
        // folder; fitToImage makes the same choice.
        if (modified)
        {
            contentFolders = fm.getTempDir();
        }
        else
        {
            contentFolders = fm.getObjectsDir();
        }

        String name = this.getProperty("displayFile");
        String imageName = this.getProperty("fileName");
        // An absent or empty fileName falls back to displayFile; with neither, nothing loads and
        // selected stays false, so a later call tries again.
        if (imageName == null || imageName.contentEquals(""))
        {
            if (name == null)
                return;

            imageName = name;
        }

        File file = new File(contentFolders, imageName);

        // A missing file also leaves selected false and the image unchanged.
        if (!file.exists())
            return;

        // Set embellishment selection rectangle
        Rectangle bounds = getBounds2();

        // dropShadow is reloaded from its property on each load; setDropShadow writes it back.
        dropShadow = getBoolean("dropShadow");
        shadow = new Shadow();
        shadow.setWidth(bounds.width);
        shadow.setHeight(bounds.height);
        // A true shadow property means setDropShadow saved these values, and they take priority
        // over the preferences.
        if (getBoolean("shadow"))
        {
            shadow.setColor2(new Color(getInt("shadowred"), getInt("shadowgreen"), getInt("shadowblue")));
            shadow.setOffset(new Point(getInt("offsetx"), getInt("offsety")));
            shadow.setOpacity((float) getDouble("shadowopacity"));
            shadow.setBlurRadius((float) getDouble("blur"));
        }
        else if (AppLauncher.mainWindow != null)
        {
            // Apply story-independent shadow settings
            String opacity = AppPreferences.save().getValue2("embellshadowopacity");
            // Inside this block the local String opacity hides the float field and is reused for
            // every preference value; a preference that is not an integer string makes
            // Integer.valueOf throw NumberFormatException.
            if (opacity != null)
            {
                // The preference is a percentage, so 65 becomes 0.65f.
                shadow.setOpacity((Integer.valueOf(opacity).intValue()) / 100f);
            }
            else
            {
                shadow.setOpacity(0.65f);
            }
            opacity = AppPreferences.save().getValue2("embellshadowblur");
            if (opacity != null)
            {
                // Convert blur radius to a value between 0 and 1
                shadow.setBlurRadius((Integer.valueOf(opacity).intValue() / 100f));
            }
            else
            {
                shadow.setBlurRadius(0.07f);
            }
            opacity = AppPreferences.save().getValue2("embellshadowcolor");
            if (opacity != null)
            {
                // The preference holds a packed RGB integer; the single-argument Color constructor
                // ignores its alpha bits, so the shadow colour is opaque.
                shadow.setColor2(new Color(Integer.valueOf(opacity).intValue()));
            }
            else
            {
                shadow.setColor2(Color.BLACK);
            }
            // Each offset axis starts at the default 3 or 4 and is replaced only when its own
            // preference is set, so x and y can come from different sources.
            Point p = new Point(3, 4);
            opacity = AppPreferences.save().getValue2("embellshadowoffsetx");
            if (opacity != null)
            {
                p.x = Integer.valueOf(opacity).intValue();
            }
            opacity = AppPreferences.save().getValue2("embellshadowoffsety");
            if (opacity != null)
            {
                p.y = Integer.valueOf(opacity).intValue();
            }
            shadow.setOffset(p);
        }

        // Apply the image opacity setting
        opacity = (float) getDouble("imageopacity");
        // Outside that block, opacity again means the float field; an absent imageopacity property
        // forces full opacity.
        if (getProperty("imageopacity") == null)
        {
            opacity = 1.0f;
        }

        String path = file.getAbsolutePath();
        path = new File(path).getAbsolutePath();
        String sourcePath = path;
        image = null;
        // The previous image is dropped before loading, and imageType is passed as the requested
        // image type.
        image = Thumbnails.loadImageScaled(sourcePath, imageType, false);

        // The object is marked loaded only after the image call returns.
        selected = true;
    }

    /**
     * Set whether the embellishment object has a drop shadow
     * 
     * @param dropShadow - true if yes, false if no
     */
    public final void setDropShadow(boolean dropShadow)
    {
        // Requires shadow to have been built by addToPanel. Copies the Shadow's current colour,
        // offset, opacity and blur into the properties and sets shadow to true, so the next
        // addToPanel restores these values instead of the preferences.
        this.dropShadow = dropShadow;
        Color shadowColor = shadow.getColor();
        Point p = shadow.getOffset();
        setBoolean("dropShadow", dropShadow);
        setBoolean("shadow", true);
        setInt("shadowred", shadowColor.getRed());
        setInt("shadowgreen", shadowColor.getGreen());
        setInt("shadowblue", shadowColor.getBlue());
        setDouble("shadowopacity", shadow.getOpacity());
        setDouble("blur", shadow.getBlurRadius());
        setInt("offsetx", p.x);
        setInt("offsety", p.y);
    }

    /**
     * Set the size of the shadow rectangle
     * 
     * @param w - its width
     * @param h - its height
     */
    public final void setShadowSize(int w, int h)
    {
        // Does nothing before addToPanel or after initialize, when shadow is null.
        if (shadow != null)
        {
            shadow.setWidth(w);
            shadow.setHeight(h);
        }
    }

    /**
     * Increase or decrease the size of the resize rectangle so it is the same
     * size and shape as the image of the object
     */
    public final void fitToImage()
    {
        // Unlike addToPanel, this has no displayFile fallback: an absent or empty fileName leaves
        // the bounds unchanged.
        String imageName = this.getProperty("fileName");
        if (imageName == null || imageName.contentEquals(""))
        {
            return;
        }
        ProjectFileManager fm = ProjectFileManager.getProject(page).folders;
        String contentFolders = "";
        if (modified)
        {
            contentFolders = fm.getTempDir();
        }
        else
        {
            contentFolders = fm.getObjectsDir();
        }

        File file = new File(contentFolders, imageName);

        if (!file.exists())
            return;

        // Determine the aspect ratio of the embellishment object
        int width = 0;
        int height = 0;
        try
        {
            // Only the pixel size is read here, not the image; any failure reading it leaves the
            // bounds as they are.
            Dimension d = Thumbnails.readImageSize(file.getAbsolutePath());
            width = d.width;
            height = d.height;
        }
        catch (Exception e)
        {
            // Image file did not exist or can't be read
            return;
        }

        // Determine if the object will need to be scaled down.
        // If the image is larger than the current size of the
        // resize rectangle in either direction, it will have to
        // be scaled down.
        Rectangle bounds = getBounds2();
        boolean needScale = false;
        int scaledWidth = width;
        int scaledHeight = height;
        int testhh = height - bounds.height;
        int testww = width - bounds.width;
        // Scaling is needed when the image exceeds the bounds in either direction; an image
        // smaller in both keeps its own size, so the bounds shrink to it.
        if (testhh > 0 || testww > 0)
        {
            needScale = true;
        }
        if (needScale)
        {
            // Scale image down afeter determining the aspect ratio
            double fhw = ((double) height) / width;
            // The image is first fitted to the bounds width, keeping the height/width ratio, and
            // then fitted to the height if it is still too tall. For a 400x200 image in 100x100
            // bounds, fhw is 0.5, giving 100x50; for a 50x200 image, fhw is 4, 400 is too tall,
            // and the result is 25x100.
            scaledHeight = (int) (bounds.width * fhw);
            scaledWidth = bounds.width;
            if (scaledHeight > bounds.height)
            {
                scaledWidth = (int) (bounds.height / fhw);
                scaledHeight = bounds.height;
            }
        }

        // Refit selection rectangle to image width and height
        // We must change the top left corner position, too.
        bounds.x = bounds.x + (bounds.width - scaledWidth) / 2;
        // The new size is centred in the old bounds: 100x50 inside 100x100 at (0,0) moves to y =
        // 25 with x unchanged.
        bounds.y = bounds.y + (bounds.height - scaledHeight) / 2;
        bounds.width = scaledWidth;
        bounds.height = scaledHeight;
        setBounds(bounds);
    }

    /**
     * Return a portable XML image of this object
     * 
     * @param discardMedia - if true, no element is returned
     * @return the XML JDOM element
     */
    @Override
    public final Element toXmlBrief(boolean discardMedia)
    {
        // With discardMedia true no element is produced; otherwise the element is named
        // embellishment.
        if (discardMedia)
            return null;

        return super.toXml("embellishment");
    }

    /**
     * Set the image opacity of the embellishment
     */
    public final void setOpacity(float opacity)
    {
        // Keeps the field used by both draw paths in step with the imageopacity property read by
        // paintShadow and addToPanel.
        this.opacity = opacity;
        setDouble("imageopacity", opacity);
    }

    public final void setRotation(int icon)
    {
        // The rotation in degrees is stored as a property and, while the object is attached,
        // passed to its selection handles too.
        setInt("rotation", icon);
        if (hitTester != null)
        {
            hitTester.setRotation(icon);
        }
    }

    /**
     * Update handle positions after changing bounding box of the object
     * 
     * @param bounds
     */
    public final void updateHandles(Rectangle bounds)
    {
        // Nothing happens while detached. refreshHandles places handles from getBounds2, not from
        // the argument, so the object's own bounds must already match.
        if (hitTester != null)
        {
            hitTester.clearHandles();
            hitTester.setBounds(bounds);
            refreshHandles();
        }
    }

    /**
     * Draw the image of the object on a display canvas
     * 
     * @param g - the graphics context
     */
    @Override
    public final void draw(Graphics g)
    {
        // In print mode the loaded image is drawn at its own size at the origin, with no rotation,
        // shadow, opacity, flip or mirror.
        if (pageCanvas.printMode)
        {
            // Print mode: draw the image unscaled at the origin
            g.drawImage(image, 0, 0, null);
            return;
        }

        Graphics2D g2 = (Graphics2D) g;
        int icon = 0;
        Rectangle r = getBounds2();
        icon = getInt("rotation");

        // The caller's transform and hints are saved here and restored at the end, so the rotation
        // and hints set below don't carry over to later drawing.
        AffineTransform saveAt = g2.getTransform();
        RenderingHints replaceHints = g2.getRenderingHints();
        RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Rotation is about the centre of the bounds; 90 degrees on a 100x50 box at (0,0) turns
        // around (50,25).
        if (icon != 0)
        {
            AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(icon), r.x + r.width / 2, r.y
                    + r.height / 2);
            g2.transform(at);
            // clipShape holds the rotated outline of the bounds for the page check in reportProblems. Null
            // means unrotated.
            this.clipShape = new GeneralPath(r).createTransformedShape(at);
        }
        else
        {
            this.clipShape = null;
        }
        boolean mirror = getBoolean("mirror");
        boolean flip = getBoolean("flip");
        BufferedImage shownImage = image;
        Composite saveComposite = null;
        // Without an image, a translucent placeholder with two message lines is drawn only while
        // ready is false; when ready is true, nothing is drawn for the image.
        if (image == null)
        {
            if (!ready)
            {
                g2.setRenderingHints(rh);
                g2.setColor(new Color(212, 219, 144, 230));
                g2.fillRect(r.x, r.y, r.width, r.height);
                if (this.isAttached())
                {
                    g.setColor(new Color(198, 239, 247));
                    g.drawRect(r.x, r.y, r.width, r.height);
                }
                g2.setColor(Color.black);
                g2.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
                g.setFont(new Font("SansSerif", Font.PLAIN, 12));
                FontMetrics fm = g.getFontMetrics();
                String mesg = Messages.getString("NoEmbLine1");
                // Both lines use the offset of the first, so they share a left edge, 7 pixels
                // above and below the vertical middle.
                int offsetx = (r.width - fm.stringWidth(mesg)) / 2;
                g.drawString(Messages.getString("NoEmbLine1"), r.x + offsetx, r.y + (r.height / 2) - 7);
                g.drawString(Messages.getString("NoEmbLine2"), r.x + offsetx, r.y + (r.height / 2) + 7);
            }
        }
        else
        {
            rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            // Bicubic interpolation is always used for the image, and quality rendering is
            // requested only when ready is true.
            if (ready)
            {
                rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            }
            g2.setRenderingHints(rh);
            shownImage = image;
            // Apply flip (filter 13) and mirror (filter 12) filters
            if (flip)
            {
                // Flip is applied before mirror on every draw, starting from the loaded image.
                shownImage = FilterSelector.filterImage(shownImage, 13, 0);
            }
            if (mirror)
            {
                shownImage = FilterSelector.filterImage(shownImage, 12, 0);
            }
            // The shadow is painted first so the image covers it.
            if (this.dropShadow)
            {
                paintShadow(shownImage, g, r.x, r.y);
            }

            // The alpha composite is used only for an opacity from 0 up to just below 1; 1 or any
            // negative value draws with the existing composite.
            if (opacity >= 0 && opacity < 1.0f)
            {
                // Paint the embellishment at the desired opacity
                saveComposite = g2.getComposite();
                int rule = AlphaComposite.SRC_OVER;
                Composite alpha = AlphaComposite.getInstance(rule, opacity);
                g2.setComposite(alpha);
            }
            // Only on Windows, and only when the image is larger than the bounds in both
            // dimensions, a thumbnail at the bounds size is drawn instead of the full image.
            if (UiUtils.isWindows() && r.width < shownImage.getWidth() && r.height < shownImage.getHeight())
            {
                // Downscale through a thumbnail when the image is larger
                // than its bounds
                shownImage = GraphicsUtilities.createThumbnail(shownImage, r.width, r.height);
            }
            // The image is stretched to the bounds, which need not match its aspect ratio.
            g2.drawImage(shownImage, r.x, r.y, r.width, r.height, null);
            if (saveComposite != null)
            {
                g2.setComposite(saveComposite);
            }
            // When no filter or thumbnail replaced it, this flushes the loaded image itself,
            // releasing resources that are rebuilt on next use.
            shownImage.flush();
        }
        // Handles are drawn inside the rotated transform, so they turn with the object, and only
        // while it is attached and not ready.
        if (this.isAttached() && !ready)
        {
            hitTester.paint(g2);
        }
        g2.setTransform(saveAt);
        g2.setRenderingHints(replaceHints);
    }

    /**
     * Draw a drop shadow behind the embellishment, taking widget opacity into
     * account
     * 
     * @param g - graphics context
     * 
     * @param x - x position on canvas
     * @param y - y position on canvas
     */
    private void paintShadow(BufferedImage image, Graphics g, int x, int y)
    {
        // The stored shadowopacity is used, and it is set on the Shadow only when an imageopacity
        // property below 1 exists; otherwise the Shadow keeps its current opacity.
        float opacity = (float) getDouble("shadowopacity");
        float lastOpacity = shadow.getOpacity();

        // Check for an embellishment-specific opacity setting
        float iOpacity = (float) getDouble("imageopacity");
        if (iOpacity >= 0 && iOpacity < 1.0f)
        {
            if (this.getProperty("imageopacity") != null)
            {
                // Subtract from original opacity
                opacity = opacity - (1.0f - iOpacity);
                if (opacity < 0.0f)
                    opacity = 0.0f;
                // The shadow fades with the image: shadowopacity 0.6 with imageopacity 0.7 gives
                // 0.6 - 0.3 = 0.3, and a result below 0 becomes 0.
                shadow.setOpacity(opacity);
            }
        }

        // Check for embellishment-specific shadow offset
        Point offset = new Point(getInt("offsetx"), getInt("offsety"));
        int icon = getInt("rotation");
        // The offset is rotated by the negative rotation so that, after the canvas rotation the
        // caller applied, the shadow falls in the same page direction. At 90 degrees, (3,4)
        // becomes (4,-3), which the canvas turns back to (3,4).
        AffineTransform af = AffineTransform.getRotateInstance(Math.toRadians(-icon));
        af.transform(offset, offset);
        Point savePoint = this.shadow.getOffset();
        this.shadow.setOffset(offset);

        shadow.paintImageShadow(image, g, x, y);

        // Set opacity back
        shadow.setOpacity(lastOpacity);
        // Restoring opacity and offset keeps these per-paint changes out of the Shadow, whose
        // values setDropShadow later saves.
        shadow.setOffset(savePoint);
    }

    /**
     * Set whether or not the embellishment is attached to its PageCanvas
     * 
     * @param selection - True = setting the attached flag, false = clearing the
     *            attached flag
     */
    @Override
    public final void setAttached(boolean selection)
    {
        // Locked objects ignore attach and detach; a request for the current state is also
        // ignored, so the handles are not rebuilt.
        if (isLocked())
            return;
        if (isAttached() == selection)
            return;
        super.setAttached(selection);
        if (selection)
        {
            // The handle set is created once per attach. It needs pageCanvas from addToPanel,
            // which is registered as its observer.
            if (hitTester == null)
            {
                int icon = getInt("rotation");
                this.hitTester = new SelectionTransformer(pageCanvas, getBounds2());
                if (icon != 0)
                {
                    this.hitTester.setRotation(icon);
                }
                this.hitTester.addObserver(pageCanvas);
                refreshHandles();
            }
        }
        else
        {
            // Detaching removes the observers and disposes of the handles.
            releaseHandles();
        }
    }

    /**
     * Apply a new bounding rectangle for this object
     * 
     * @param bounds - desired bounds
     */
    @Override
    public final void applyBounds(Rectangle bounds)
    {
        // Handle positions here come from the stored bounds, which are still the old ones;
        // updateHandles rebuilds them after setBounds.
        if (hitTester != null)
        {
            hitTester.clearHandles();
            hitTester.setBounds(bounds);
            refreshHandles();
        }
        Rectangle r = getBounds2();
        r.x = bounds.x;
        r.y = bounds.y;
        r.width = bounds.width;
        r.height = bounds.height;

        // An object lying wholly left of or above the page is moved to x or y 0, while one only
        // partly off stays. With width 100, x = -150 becomes 0, while x = -50 is kept.
        if (r.x + r.width < 0)
        {
            r.x = 0;
        }
        if (r.y + r.height < 0)
        {
            r.y = 0;
        }

        setBounds(r);
        updateHandles(r);
        setShadowSize(r.width, r.height);
        // Requires AppLauncher.mainWindow to be non-null.
        AppLauncher.mainWindow.refresh();
    }

    @Override
    public final void applyRotation(int icon)
    {
        // Only updates the stored rotation and the handles; the display changes on the next draw.
        setRotation(icon);
    }

    @Override
    public final void initialize()
    {
        // Returns the object to its unloaded state: the direct super call detaches it even when
        // locked, and clearing selected lets the next addToPanel load again.
        image = null;
        super.setAttached(false);
        releaseHandles();
        shadow = null;
        selected = false;
    }

    @Override
    public final boolean reportProblems(FixReport report)
    {
        // Only a missing or unreadable file makes the result false; an off-page position adds an
        // optional fix but leaves it true.
        boolean returnval = true;
        String fname = this.getProperty("fileName");
        String originalName = this.getProperty("originalFile");
        // basename stays empty when originalFile is absent, so the messages then show only the
        // file name in brackets.
        String basename = "";
        if (originalName != null)
        {
            File ofile = new File(originalName);
            basename = ofile.getName();
        }
        if (fname != null)
        {
            ProjectFileManager fm = ProjectFileManager.getProject(page).folders;
            // The check always uses the objects folder, even for modified objects, whose file
            // addToPanel reads from the temp folder.
            String mediafile = fm.getObjectsDir() + File.separator + fname;
            if (!MediaManager.fileExists(mediafile))
            {
                report.addRequiredFix(Messages.getString("Common.Embellishment") + ": " + basename + " (" + fname
                        + ")<br>" + "<font color=\"red\">File is missing from the project folder.</font>");
                returnval = false;
            }
            else if (!MediaManager.isPlayableMedia(mediafile))
            {
                report.addRequiredFix(Messages.getString("Common.Embellishment") + ": " + basename + " (" + fname
                        + ")<br>" + "<font color=\"red\">Format is unreadable or corrupted.</font>");
                returnval = false;
            }
        }
        // Check to make sure the object is entirely part of the page
        Rectangle r = getBounds2();
        int rotation = getInt("rotation");
        // clipShape is normally set by draw; if the object is rotated but clipShape is null, the
        // rotated outline is built here the same way.
        if (clipShape == null && rotation != 0)
        {
            AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotation), r.x + r.width / 2, r.y
                    + r.height / 2);
            clipShape = new GeneralPath(r).createTransformedShape(at);
        }
        if (clipShape != null)
        {
            // For a rotated object, the box around the rotated outline is checked: a 100x50 box
            // turned 90 degrees is checked as 50x100 about the same centre.
            r = clipShape.getBounds();
            log.debug("Checking rotated bounds: " + r.x + "," + r.y + "," + r.width + "," + r.height);
        }
        // If the bounding rectangle is greater than the page the object is off
        // the page in some way
        boolean outside = MediaManager.isOutside(r);
        if (outside)
        {
            report.addOptionalFix(Messages.getString("Common.Embellishment") + " - " + basename + ": "
                    + "This object is partly or completely off the page.");
        }
        return returnval;
    }

    private void releaseHandles()
    {
        if (hitTester != null)
        {
            hitTester.deleteObservers();
            hitTester.dispose();
            hitTester = null;
        }
    }

    /**
     * Handles are placed from getBounds2, so callers set the bounds first; hitTester must be
     * non-null.
     */
    private void refreshHandles()
    {
        // Handle ids run clockwise from 1 (top middle) to 8 (top left)
        Rectangle r = this.getBounds2();
        hitTester.addHandle(new Point(r.x, r.y), 8);
        hitTester.addHandle(new Point(r.x + r.width / 2, r.y), 1);
        hitTester.addHandle(new Point(r.x + r.width, r.y), 2);
        hitTester.addHandle(new Point(r.x + r.width, r.y + r.height / 2), 3);
        hitTester.addHandle(new Point(r.x + r.width, r.y + r.height), 4);
        hitTester.addHandle(new Point(r.x + r.width / 2, r.y + r.height), 5);
        hitTester.addHandle(new Point(r.x, r.y + r.height), 6);
        hitTester.addHandle(new Point(r.x, r.y + r.height / 2), 7);
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Lists the type, the fileName property and the bounds, one per line.
        StringBuffer sb = null;
        String mode = "";
        Rectangle r = getBounds2();
        sb = new StringBuffer(mode);
        sb.append(Messages.getString("Common.Embellishment") + " Object\n");
        sb.append("Original File is " + getProperty("fileName") + "\n");
        sb.append("Boundary Rectangle is " + r.toString() + "\n");
        return sb.toString();
    }

    /**
     * Paints from the high-resolution file with the highest-quality hints, unlike draw, and
     * otherwise follows the same rotate, flip, mirror, shadow and opacity steps.
     */
    @Override
    public final void renderForOutput(Graphics g)
    {
        // Multimedia objects are not rendered here
        if (getBoolean("multimediaObject"))
            return;
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform saveAt = g2.getTransform();
        RenderingHints replaceHints = g2.getRenderingHints();
        BufferedImage hiresImage = loadImage(getProperty("hiresFileName"));
        // A high-resolution file that cannot be loaded stops rendering with a RuntimeException.
        if (hiresImage == null)
        {
            throw new RuntimeException(
                    "A problem was encountered while trying to render "
                            + Messages.getString("Common.embellishment")
                            + " object with filename\n\t"
                            + getProperty("hiresFileName")
                            + "\nThe rendering process cannot "
                            + "continue.");
        }

        Rectangle r = getBounds2();
        if (log.isDebugEnabled())
            log.debug(Messages.getString("Common.embellishment") + " object print bounds: " + r);
        int rotation = getInt("rotation");
        // Rotation is about the centre of the bounds, as in draw.
        if (rotation != 0)
        {
            AffineTransform at = new AffineTransform();
            at.rotate(Math.toRadians(rotation), r.x + r.width / 2, r.y
                    + r.height / 2);
            g2.transform(at);
        }
        boolean mirror = getBoolean("mirror");
        boolean flip = getBoolean("flip");

        Composite saveComposite = null;
        RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHints(rh);
        BufferedImage shownImage = hiresImage;
        // Apply flip (filter 13) and mirror (filter 12) filters
        if (flip)
        {
            shownImage = FilterSelector
                    .filterImage(shownImage, 13, 0);
        }
        if (mirror)
        {
            shownImage = FilterSelector
                    .filterImage(shownImage, 12, 0);
        }
        if (this.dropShadow)
        {
            // The shadow is sized to the bounds for this paint and then set back to its previous
            // size; shadow must exist whenever dropShadow is true.
            int width = shadow.getWidth();
            int height = shadow.getHeight();
            shadow.setWidth(r.width);
            shadow.setHeight(r.height);
            paintShadow(shownImage, g, r.x, r.y);
            shadow.setWidth(width);
            shadow.setHeight(height);
        }
        if (opacity >= 0 && opacity < 1.0f)
        {
            // Paint the embellishment at the desired opacity
            saveComposite = g2.getComposite();
            int rule = AlphaComposite.SRC_OVER;
            Composite alpha = AlphaComposite.getInstance(rule, opacity);
            g2.setComposite(alpha);
            // An image without an alpha channel is first copied into a translucent image
            // compatible with the output device, and the copy is drawn instead.
            if (!shownImage.getColorModel().hasAlpha())
            {
                GraphicsConfiguration config = g2.getDeviceConfiguration();
                BufferedImage transparent = config.createCompatibleImage(shownImage.getWidth(), shownImage.getHeight(),
                        Transparency.TRANSLUCENT);
                Graphics gf = transparent.getGraphics();
                gf.drawImage(shownImage, 0, 0, null);
                gf.dispose();
                shownImage = transparent;
            }
        }

        g2.drawImage(shownImage, r.x, r.y, r.width, r.height, null);
        if (saveComposite != null)
        {
            g2.setComposite(saveComposite);
        }
        // The caller's transform and hints are restored before the drawn image is flushed.
        g2.setTransform(saveAt);
        g2.setRenderingHints(replaceHints);
        shownImage.flush();
    }

}
