/*
 * Keeps a page item's state as a map of string keys to string values and defines the behaviour
 * shared by the item kinds built in createFromXml. createFromXml reads a pageObject element into
 * the right subclass, filling the map from its child elements, and toXml writes the map back the
 * same way. toXml first copies a modified item's temp-folder file into the objects folder. The
 * typed getters and setters store every value as a string in that map, so bounds, position and
 * hi-res size all live there. File lookups go through inDirectory, which rejects names that
 * resolve outside the project folder.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.util.FileUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.PageSizing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdom.Element;

public abstract class PageObject {
    /**
     * Holds String keys and String values only; the getters cast without checking. Being a
     * Hashtable, it cannot hold null keys or values.
     */
    protected Map properties;
    protected boolean locked;
    private boolean attached;
    /**
     * Set when the temp-folder copy of the item's file is newer than the objects-folder copy. It
     * stops getFile from overwriting that copy, and toXml clears it after copying the file back.
     */
    public boolean modified;
    protected boolean selected;
    protected SelectionTransformer hitTester;
    protected StoryItem page;
    public PageCanvas pageCanvas;
    public boolean ready;
    /**
     * When set, this shape replaces the rectangular bounds in hit and intersection tests.
     */
    protected Shape clipShape;
    static Logger log = Logger.getLogger(PageObject.class);

    public abstract Element toXmlBrief(boolean flag);

    public PageObject(StoryItem storyitem) {
        page = storyitem;
        properties = new Hashtable();
        attached = false;
        ready = false;
    }

    public final void removeProperty(Object obj) {
        properties.remove(obj);
    }

    public abstract void addToPanel(JPanel jpanel)
        throws MalformedURLException;

    public abstract void draw(Graphics g);

    public abstract void renderForOutput(Graphics g);

    public abstract void initialize();

    public final StoryItem getPage() {
        return page;
    }

    public final void setPage(StoryItem storyitem) {
        page = storyitem;
    }

    public abstract boolean reportProblems(FixReport fixreport);

    @Override
    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        // Uses the "name" property, which prints as null if it is absent.
        stringbuffer.append("\nPageObject: " + (String)properties.get("name") +
                            "\n");
        stringbuffer.append(
            getClass().getName() + '@' +
            Integer.toHexString(hashCode()));
        stringbuffer.append("\nProperties:\n");
        stringbuffer.append(properties.toString());
        stringbuffer.append(
            "\nEnd PageObject " + (String)properties.get("name") + "\n");
        return stringbuffer.toString();
    }

    /**
     * The "type" attribute must be present, because a missing one throws NullPointerException at
     * equalsIgnoreCase. Unknown types fall back to PlainItem.
     */
    public static PageObject createFromXml(StoryItem storyitem, Element element) {
        PageObject pageobject = null;
        String type = element.getAttributeValue("type");
        if (type.equalsIgnoreCase("image"))
            pageobject = new ImageObject(storyitem);
        else if (type.equalsIgnoreCase("video"))
            pageobject = new VideoObject(storyitem);
        else if (type.equalsIgnoreCase("text"))
            pageobject = new TextObject(storyitem);
        else if (type.equalsIgnoreCase("textArt"))
            pageobject = new TextArtObject(storyitem);
        else if (type.equalsIgnoreCase("link"))
            pageobject = new LinkObject(storyitem);
        else if (type.equalsIgnoreCase("shape"))
            pageobject = new ShapeObject(storyitem);
        else if (type.equalsIgnoreCase("line"))
            pageobject = new LineObject(storyitem);
        else if (type.equalsIgnoreCase("embellishment"))
            pageobject = new EmbellishObject(storyitem);
        else if (type.equalsIgnoreCase("stamp"))
            pageobject = new StampObject(storyitem);
        else if (type.equalsIgnoreCase("background"))
            pageobject = new BackgroundObject(storyitem);
        else if (type.equalsIgnoreCase("group")) {
            pageobject = new GroupObject(storyitem);
            // Group members are nested pageObject elements. Each is built recursively, added to
            // the group and initialized before the group itself is returned.
            for (Iterator iterator =
                     element.getChildren("pageObject").iterator();
                 iterator.hasNext();) {
                Element childElement = (Element)iterator.next();
                PageObject child =
                    createFromXml(storyitem, childElement);
                ((GroupObject)pageobject).children.add(child);
                child.initialize();
            }

        } else
            pageobject = new PlainItem(storyitem);
        if (element.getAttributeValue("locked") != null) {
            // Boolean parsing yields true only for "true" in any letter case, so any other value
            // unlocks the item.
            boolean flag =
                (new Boolean(element.getAttributeValue("locked"))).booleanValue();
            pageobject.locked = flag;
        }
        Iterator iterator;
        // Every other child element becomes a property, with the element name as key and its text
        // as value. If an element name repeats, the last one wins.
        for (iterator = (element.getChildren()).iterator();
             iterator.hasNext();) {
            Element element2 = (Element)iterator.next();
            String childName = element2.getName();
            if (childName.equalsIgnoreCase("pageObject"))
                continue;
            String key = element2.getName();
            String value = element2.getText();
            pageobject.properties.put(key, value);
        }

        return pageobject;
    }

    public Element toXml(String type) {
        // A modified item's working file is copied from the temp folder into the objects folder
        // before saving, so the saved XML points at current content.
        if (modified) {
            PageObject pageobject = this;
            String fileName = pageobject.getProperty("fileName");
            if (fileName != null) {
                ProjectFileManager project =
                    ProjectFileManager.getProject(pageobject.page).folders;
                File tempFile = inDirectory(new File(
                    project.getTempDir(),
                    fileName), new File(project.getTempDir(), "."));
                File objectFile = inDirectory(new File(project.
                                                     getObjectsDir(), fileName),
                                              new File(project.getObjectsDir(), "."));
                if (tempFile != null && objectFile != null)
                    FileUtil.copyFile(tempFile, objectFile);
            }
            modified = false;
        }
        Element element = new Element("pageObject");
        element.setAttribute("type", type);
        PageObject obj = this;
        // The locked attribute is written only when true; on reading, its absence leaves locked
        // false.
        if (locked)
            element.setAttribute("locked", Boolean.TRUE.toString());
        String key;
        String value;
        // Each property becomes a child element named after its key with the value as text, which
        // is the shape createFromXml reads back.
        for (Iterator iterator =
                 (obj)
                 .properties
                 .keySet().iterator();
             iterator.hasNext(); element.addContent(new Element(key).setText(value)))
            value = (String)(obj).properties.get(key =
                (String)iterator.next());

        return element;
    }

    /**
     * Reports whether the item can be shown at the given bounds without scaling its source above
     * the hi-res pixel size times the page width ratio. The pixel size comes from cached
     * hires_Width and hires_Height if present, or else from reading the image file.
     */
    public static boolean fitsHiresBounds(PageObject pageobject,
                                          Rectangle bounds,
                                          Rectangle sourceBounds) {
        int height = 0;
        int width = 0;
        if (pageobject.getProperty("hires_Width") != null) {
            width = pageobject.getInt("hires_Width");
            height = pageobject.getInt("hires_Height");
        } else {
            // Items other than these four image-like kinds have no pixel limit, so any bounds fit.
            if (!(pageobject instanceof ImageObject) &&
                !(pageobject instanceof EmbellishObject) &&
                !(pageobject instanceof StampObject) &&
                !(pageobject instanceof ShapeObject))
                return true;
            ProjectFileManager project =
                (ProjectFileManager.getProject(pageobject.page)).folders;
            String objectsDir = project.getObjectsDir();
            File file = null;
            String hiresName = pageobject.getProperty("hiresFileName");
            if (hiresName != null)
                file = inDirectory(new File(objectsDir, hiresName),
                                   new File(objectsDir, "."));
            String fileName;
            // If no hiresFileName file exists, the regular fileName in the objects folder is tried
            // next.
            if ((file == null ||
                 !file.exists()) &&
                ((fileName = pageobject.getProperty("fileName")) != null))
                file = inDirectory(new File(objectsDir, fileName),
                                   new File(objectsDir, "."));
            // A missing file, or a tiled fill, gives no limit to check against, so any bounds fit.
            if (file == null ||
                !file.exists() ||
                pageobject.getBoolean("tileFill"))
                return true;
            try {
                Dimension dimension = Thumbnails.readImageSize(file.getAbsolutePath());
                if (dimension != null) {
                    width = dimension.width;
                    height = dimension.height;
                    if (pageobject instanceof ImageObject) {
                        // Only image objects cache the measured size, so later calls skip reading
                        // the file.
                        pageobject.setInt("hires_Width", dimension.width);
                        pageobject.setInt("hires_Height",
                                           dimension.height);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // For example, a width of 1000 px at a ratio of 0.5 gives maxWidth 500, so bounds 600 wide
        // do not fit.
        float ratio = PageSizing.getWidthRatio(0);
        float maxWidth = (float)width * ratio;
        float maxHeight = (float)height * ratio;
        if (pageobject instanceof ImageObject &&
            ((ImageObject)pageobject).hiresImage != null) {
            if (sourceBounds == null)
                sourceBounds = ((ImageObject)pageobject).subRect;
            // The size the hi-res image would need is hiresImage.width * bounds.width /
            // sourceBounds.width. For example, 2000 * 300 / 600 gives 1000, which is then compared
            // with maxWidth.
            float scaledWidth =
                (float)(((ImageObject)pageobject).hiresImage.getWidth() *
                        bounds.width) / sourceBounds.width;
            float scaledHeight =
                (float)(((ImageObject)pageobject).hiresImage.getHeight() *
                        bounds.height) / sourceBounds.height;
            if (scaledWidth > maxWidth ||
                scaledHeight > maxHeight)
                return false;
        } else if ((float)bounds.width > maxWidth ||
                   (float)bounds.height > maxHeight)
            return false;
        return true;
    }

    public abstract void applyBounds(Rectangle rectangle);

    public final String getProperty(String key) {
        return (String)properties.get(key);
    }

    public final void setProperty(String key, String value) {
        // A null key or value is dropped silently rather than stored.
        if (key == null ||
            value == null)
            return;
        properties.put(key, value);
    }

    /**
     * Missing keys read as 0. A value such as "12.7" fails integer parsing, is read through
     * getDouble, and is truncated to 12.
     */
    public final int getInt(String key) {
        try {
            String value = (String)properties.get(key);
            if (value == null)
                value = "0";
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }
        double d = getDouble(key);
        log.debug("Checking if int is double: " + d);
        return (int)d;
    }

    public final void setInt(String key, int value) {
        if (key == null)
            return;
        properties.put(key, Integer.toString(value));
    }

    /**
     * Missing keys and any value other than "true" in any letter case read as false.
     */
    public final boolean getBoolean(String key) {
        Boolean boolean1 = (new Boolean((String)properties.get(key)));
        return boolean1.booleanValue();
    }

    public final void setBoolean(String key, boolean flag) {
        if (key == null)
            return;
        Boolean boolean1 = new Boolean(flag);
        properties.put(key, boolean1.toString());
    }

    /**
     * Missing or unparsable values read as 0.0.
     */
    public final double getDouble(String key) {
        try {
            String value = (String)properties.get(key);
            if (value == null)
                value = "0.0";
            return Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
        }
        return 0.0D;
    }

    public final void setDouble(String key, double d) {
        if (key == null)
            return;
        properties.put(key, Double.toString(d));
    }

    public final boolean isAttached() {
        // An item counts as attached only when the flag is set and a hit tester exists, since
        // containsPoint then queries that tester.
        if (attached && hitTester != null)
            return true;
        else
            return false;
    }

    public void setAttached(boolean flag) {
        attached = flag;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean flag) {
        locked = flag;
    }

    public final void setSelected(boolean flag) {
        selected = flag;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Deletes this object's working copy of its file in the project's temp folder, if there is
     * one. The objects-folder file is left alone.
     */
    public final void discardTempFile() {
        String fileName = getProperty("fileName");
        if (fileName != null) {
            ProjectFileManager folders = ProjectFileManager.getProject(page).folders;
            File tempFile = inDirectory(new File(folders.getTempDir(), fileName),
                                        new File(folders.getTempDir(), "."));
            if (tempFile != null && tempFile.isFile())
                tempFile.delete();
        }
    }

    /**
     * Built from the startX, startY, width and height properties; absent ones read as 0.
     */
    public final Rectangle getBounds2() {
        Rectangle rectangle = new Rectangle();
        rectangle.x = getInt("startX");
        rectangle.y = getInt("startY");
        rectangle.width = getInt("width");
        rectangle.height = getInt("height");
        return rectangle;
    }

    public final void setBounds(Rectangle rectangle) {
        setInt("startX", rectangle.x);
        setInt("startY", rectangle.y);
        setInt("width", rectangle.width);
        setInt("height", rectangle.height);
    }

    public final Point getPosition() {
        Point point = new Point();
        point.x = getInt("startX");
        point.y = getInt("startY");
        return point;
    }

    public void setPosition(Point point) {
        setInt("startX", point.x);
        setInt("startY", point.y);
    }

    /**
     * A clip shape replaces the rectangle test. Even on a miss, an attached item still counts as
     * containing the point when it lies on one of its handles.
     */
    public boolean containsPoint(Point point) {
        boolean contains = getBounds2().contains(point);
        if (clipShape != null)
            contains = clipShape.contains(point);
        if (!contains &&
            isAttached())
            contains = hitTester.findHandleAt(point) != null;
        return contains;
    }

    /**
     * With a clip shape, the shape alone decides, and the stored bounds are ignored.
     */
    public final boolean intersects2(Rectangle rectangle) {
        if (clipShape != null)
            return clipShape.intersects(rectangle);
        else
            return rectangle.intersects(getBounds2());
    }

    public abstract void applyRotation(int rotation);

    public final SelectionTransformer getHitTester() {
        return hitTester;
    }

    /**
     * Returns the temp-folder path for fileName once a source exists in the objects folder or,
     * failing that, in the temp folder. It returns null when fileName is unset or neither file
     * exists.
     */
    public final File getFile() {
        File file = null;
        String fileName = getProperty("fileName");
        if (fileName != null) {
            ProjectFileManager project =
                (ProjectFileManager.getProject(page)).folders;
            File source = inDirectory(new File(
                project.getObjectsDir(),
                fileName), new File(project.getObjectsDir(), "."));
            if (source == null || !source.exists())
                source = inDirectory(new File(
                    project.getTempDir(),
                    fileName), new File(project.getTempDir(), "."));
            if (source != null && source.exists()) {
                file = inDirectory(new File(project.getTempDir(),
                                fileName), new File(project.getTempDir(), "."));
                // The source is copied into the temp folder only when the item is not modified, so
                // unsaved edits there are kept.
                if (file != null && !modified)
                    FileUtil.copyFile(source, file);
            }
        }
        return file;
    }

    /**
     * Copies every property onto the target, overwriting same-named keys; the target's other keys
     * remain.
     */
    public final void copyPropertiesTo(PageObject pageobject) {
        String key;
        for (Iterator iterator =
                 (properties
                  .keySet()).iterator();
             iterator.hasNext(); pageobject.setProperty(key,
                                                        (String)properties.get(key)))
            key = (String)iterator.next();

    }

    /**
     * Returns the live key set of the map, not a copy.
     */
    public final Set getPropertyNames() {
        return properties.keySet();
    }

    public final void clearProperties() {
        properties.clear();
    }

    /**
     * Tries the named file in the objects folder, then falls back to the fileName property. It
     * returns null if neither exists.
     */
    public final BufferedImage loadImage(String name) {
        BufferedImage bufferedimage = null;
        ProjectFileManager project =
            (ProjectFileManager.getProject(page)).folders;
        String objectsDir = project.getObjectsDir();
        File file = null;
        if (name != null)
            file = inDirectory(new File(objectsDir, name),
                               new File(objectsDir, "."));
        String fileName;
        if ((file == null ||
             !file.exists()) &&
            ((fileName = getProperty("fileName")) != null))
            file = inDirectory(new File(objectsDir, fileName),
                               new File(objectsDir, "."));
        if (file != null &&
            file.exists())
            bufferedimage =
                Thumbnails.loadImageScaled(file.getAbsolutePath(), 2, false);
        return bufferedimage;
    }

    /**
     * Returns the file only when its canonical path lies under the canonical directory. For
     * example, a name of "../x" under the temp folder yields null. The separator is appended so
     * that a sibling such as "temp2" does not match "temp".
     */
    private static File inDirectory(File file, File dir) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator))
                base += File.separator;
            if (file.getCanonicalPath().startsWith(base))
                return file;
        } catch (IOException ignored) {
        }
        return null;
    }
}
