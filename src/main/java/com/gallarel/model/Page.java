/*
 * Page is a story item that holds an ordered list of page objects and their attributes. It is
 * built from an XML element's attributes and written back as a "page" element. Image and text
 * templates are applied by pairing objects of one kind in list order, then posting undo edits on
 * the main window. Export runs through one static renderer that all pages share and lock on.
 * Copies rebuild each object by reflection. The fix report checks the narration and music files
 * and may warn about an empty page.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.undo.AddEdit;
import com.gallarel.undo.AttributesEdit;
import com.gallarel.undo.RemoveEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.preview.MediaManager;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Element;

public final class Page extends StoryItem {
    /**
     * One canvas for every Page, so exportImage synchronizes on it and release() reinitializes its
     * buffer for all pages at once.
     */
    private static PageCanvas renderer = new PageCanvas();
    
    public Page() {
    }

    public Page(String name) {
	super(name);
    }

    public Page(String name, StoryItem parent, boolean check_name) {
	super(name, parent, check_name);
    }

    private Page(StoryItem parent) {
	super(parent);
    }

    public static void release() {
        renderer.initBuffer();
    }

    /**
     * Only loadAttributes fills the new page, which is attached to the given parent through the
     * private constructor.
     */
    public static Page fromXml(Element el, StoryItem parent) {
        Page page = new Page(parent);
        loadAttributes(el, page);
        return page;
    }

    @Override
    public final Element toElement(boolean save_object) {
        return buildElement("page", save_object);
    }

    /**
     * The n-th image object of this page takes the properties of the n-th image object in the
     * template, and surplus images are removed or missing ones added. Returns false only when the
     * user cancels the removal prompt, and nothing has changed at that point.
     */
    public final boolean applyImageTemplate(File template_file) {
        PageTemplate template = PageTemplate.load(template_file);
        int orig_image_count = countObjects(ImageObject.class);
        int new_image_count = template.countObjects(ImageObject.class);
        // Example: 3 images on the page and 1 in the template means 2 will be removed, so the
        // "MoreImageTemplatesRemoved" text is formatted with "2"; a difference of exactly 1 uses
        // the singular message.
        if (orig_image_count > new_image_count) {
            // Quiet mode skips the prompt and removes the surplus images without asking.
            if (!AppLauncher.mainWindow.isQuietMode()) {
                // confirm deletion...
                String msg;
                if (orig_image_count - new_image_count == 1) {
                    msg = Messages.getString("OneImageTemplateRemoved");
                } else {
                    msg = UiUtils.formatWithArg(Messages.getString("MoreImageTemplatesRemoved"), "" + (orig_image_count - new_image_count));
                }
                if (JOptionPane.showConfirmDialog(AppLauncher.mainWindow.getFrame(), msg,
                        Messages.getString("TemplateChangeTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
                    return false;
            }
        }
        
        List orig_list = objects;
        Iterator orig_iter = orig_list.iterator();
        List new_list = template.objects;
        Iterator new_iter = new_list.iterator();

        // just changes in attributes
        AttributesEdit attr_edit = new AttributesEdit(Messages.getString("Undo_Template"));
        PageObject last_orig_obj = null;
        boolean has_changes = false;
        // Both iterators skip non-image objects, and the loop ends as soon as either list runs
        // out.
        while (orig_iter.hasNext() && new_iter.hasNext()) {
            PageObject cur_orig = (PageObject) orig_iter.next();
            while (!(cur_orig instanceof ImageObject) && orig_iter.hasNext()) {
                cur_orig = (PageObject) orig_iter.next();
            }
            if (cur_orig instanceof ImageObject) {
                PageObject cur_new = (PageObject) new_iter.next();
                while (!(cur_new instanceof ImageObject) && new_iter.hasNext()) {
                    cur_new = (PageObject) new_iter.next();
                }
                if (cur_new instanceof ImageObject) {
                    attr_edit.addItem(cur_orig);
                    has_changes = true;
                    // Cropping and setRect run after the copy so they work from the bounds the
                    // template just supplied.
                    cur_new.copyPropertiesTo(cur_orig);
                    ((ImageObject) cur_orig).cropToBoundsAspect();
                    ((ImageObject) cur_orig).setRect(cur_orig.getBounds2());
                    // When the template slot has no rotation, the page's old rotation is removed
                    // so the object ends up unrotated.
                    if (cur_new.getProperty("rotation") == null)
                        cur_orig.removeProperty("rotation");
                    continue;
                }
                // This is reached only when the template ran out of images after an original image
                // was already taken from orig_iter. Remembering it lets the removal step include
                // it, since the iterator has moved past it.
                last_orig_obj = cur_orig;
            }
        }
        // Property changes become one undo step, posted before the separate remove or add edit.
        if (has_changes)
            AppLauncher.mainWindow.getUndoSupport().postEdit(attr_edit);

        // With equal counts the else branch runs, but the template has no images left, so nothing
        // is added.
        if (orig_image_count > new_image_count) {
            // delete remaining image objects
            List remove_objects = new ArrayList();
            if (last_orig_obj != null)
                remove_objects.add(last_orig_obj);
            while (orig_iter.hasNext()) {
                PageObject cur_orig = (PageObject) orig_iter.next();
                if (cur_orig instanceof ImageObject)
                    remove_objects.add(cur_orig);
            }
            RemoveEdit edit = null;
            for (int i=0; i<remove_objects.size(); i++) {
                PageObject cur_orig = (PageObject) remove_objects.get(i);
                // The index is looked up just before each removal, because earlier removals shift
                // later objects down. Example: leftovers at 2 and 4 are recorded as 2 and then 3,
                // which matches the order an undo must reinsert them.
                int index = orig_list.indexOf(cur_orig);
                removeObjectAt(index);
                // The first removal creates the RemoveEdit and later ones join it, so undo
                // restores all of them in one step.
                if (edit == null) {
                    edit = new RemoveEdit(this, cur_orig, index);
                } else {
                    edit.addItem(cur_orig, index);
                }
            }
            if (edit != null)
                AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
        } else {
            AddEdit edit = null;
            while (new_iter.hasNext()) {
                PageObject new_data = (PageObject) new_iter.next();
                // Only image objects are taken from the template, so text and other objects in it
                // are ignored here.
                if (new_data instanceof ImageObject) {
                    // The template was loaded from file for this call, so its objects are moved
                    // into this page as they are, not copied. They are then attached to this page
                    // and the primary view.
                    addObject(new_data);
                    new_data.setPage(this);
                    new_data.pageCanvas = AppLauncher.mainWindow.getPrimaryView();
                    if (edit == null)
                        edit = new AddEdit(this, new_data);
                    else
                        edit.addItem(new_data);
                }
            }
            if (edit != null)
                AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
        }
        // Marks the page modified, then repaints both the main window and the primary view so the
        // new layout shows.
        changed = true;
        AppLauncher.mainWindow.refresh();
	AppLauncher.mainWindow.getPrimaryView().refresh();
        return true;
    }

    /**
     * Same pairing as applyImageTemplate, but for text objects, using applyBounds in place of
     * cropToBoundsAspect/setRect. Returns false without changes when the template has no text object.
     * Surplus text objects are removed without any confirmation.
     */
    public final boolean applyTextTemplate(File template_file) {
        PageTemplate template = PageTemplate.load(template_file);
        int orig_text_count = countObjects(TextObject.class);
        int new_text_count = template.countObjects(TextObject.class);
        // This return happens before any iteration, so nothing on the page is touched.
        if (new_text_count == 0) {
            return false;
        }
        
        List orig_list = objects;
        Iterator orig_iter = orig_list.iterator();
        List new_list = template.objects;
        Iterator new_iter = new_list.iterator();

        // just changes in attributes
        AttributesEdit attr_edit = new AttributesEdit(Messages.getString("Undo_Template"));
        PageObject last_orig_obj = null;
        boolean has_changes = false;
        while (orig_iter.hasNext() && new_iter.hasNext()) {
            PageObject cur_orig = (PageObject) orig_iter.next();
            while (!(cur_orig instanceof TextObject) && orig_iter.hasNext()) {
                cur_orig = (PageObject) orig_iter.next();
            }
            if (cur_orig instanceof TextObject) {
                PageObject cur_new = (PageObject) new_iter.next();
                while (!(cur_new instanceof TextObject) && new_iter.hasNext()) {
                    cur_new = (PageObject) new_iter.next();
                }
                if (cur_new instanceof TextObject) {
                    attr_edit.addItem(cur_orig);
                    has_changes = true;
                    cur_new.copyPropertiesTo(cur_orig);
                    ((TextObject) cur_orig).applyBounds(cur_orig.getBounds2());
                    if (cur_new.getProperty("rotation") == null)
                        cur_orig.removeProperty("rotation");
                    continue;
                }
                last_orig_obj = cur_orig;
            }
        }
        if (has_changes)
            AppLauncher.mainWindow.getUndoSupport().postEdit(attr_edit);

        if (orig_text_count > new_text_count) {
            // delete remaining objects
            List remove_objects = new ArrayList();
            if (last_orig_obj != null)
                remove_objects.add(last_orig_obj);
            while (orig_iter.hasNext()) {
                PageObject cur_orig = (PageObject) orig_iter.next();
                if (cur_orig instanceof TextObject)
                    remove_objects.add(cur_orig);
            }
            RemoveEdit edit = null;
            for (int i=0; i<remove_objects.size(); i++) {
                PageObject cur_orig = (PageObject) remove_objects.get(i);
                // As in the image case, the index is taken after the earlier removals so each
                // recorded index matches the list at removal time.
                int index = orig_list.indexOf(cur_orig);
                removeObjectAt(index);
                if (edit == null) {
                    edit = new RemoveEdit(this, cur_orig, index);
                } else {
                    edit.addItem(cur_orig, index);
                }
            }
            if (edit != null)
                AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
        } else {
            AddEdit edit = null;
            while (new_iter.hasNext()) {
                PageObject new_data = (PageObject) new_iter.next();
                // Only text objects from the template are moved into the page.
                if (new_data instanceof TextObject) {
                    addObject(new_data);
                    new_data.setPage(this);
                    new_data.pageCanvas = AppLauncher.mainWindow.getPrimaryView();
                    if (edit == null)
                        edit = new AddEdit(this, new_data);
                    else
                        edit.addItem(new_data);
                }
            }
            if (edit != null)
                AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
        }
        changed = true;
        AppLauncher.mainWindow.refresh();
	AppLauncher.mainWindow.getPrimaryView().refresh();
        return true;
    }

    /**
     * Uses the normal rendering mode, with hires set to false.
     */
    public final BufferedImage exportImage(String filename) {
	return exportImage(filename, false);
    }

    /**
     * Exports the current page into an image.
     * @param filename this name is altered to *.png even if the param is something else
     */
    public final BufferedImage exportImage(String filename, boolean hires) {
	// the renderer is shared: the strip's background tasks export pages at the same time
	synchronized (renderer) {
	// The hires flag and the page shown are renderer state, so both must be set inside the lock;
	// otherwise another export could change them between showObject and createSnapshot.
	renderer.exporting = hires;
	renderer.showObject(this);

        BufferedImage img = renderer.createSnapshot();

	// Example: "cover.jpg" is saved as "cover.png", while "cover.png" is kept as it is.
	String ext = FileUtil.getExtensionWithDot(filename);
	if (!ext.equals(".png")) {
	    filename = FileUtil.removeExtension(filename) + ".png";
	}

	Thumbnails.savePng(img, filename);
	// The renderer is cleared after saving so the next caller starts from an empty canvas; the
	// snapshot already taken is still returned.
	renderer.clearPage();
	return img;
	}
    }

    /**
     * Builds a detached Page with the same name, enabled flag and attributes, and a fresh object
     * for each page object, with the new page as parent. The copy is not attached to any parent
     * item.
     */
    public final Page copy() {
        Page page = new Page();
        page.setName(getName2());
        page.setEnabled(isEnabled());
        Enumeration keys = attributes.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            page.setAttribute2(key, (String) attributes.get(key));
        }
        List org_objects = objects;
        if (org_objects != null) {
                // Each object's class must have a public constructor taking a StoryItem. Otherwise
                // getConstructor throws, the error is shown, and only that object is left out of
                // the copy while the loop goes on.
                Class[] classes = new Class[] { StoryItem.class };
                Object[] args = new Object[] { page };
                for (Iterator it = org_objects.iterator(); it.hasNext();) {
                    PageObject org_obj = (PageObject) it.next();
                    try {
                        Constructor constructor = org_obj.getClass().getConstructor(classes);
                        PageObject new_obj = (PageObject) constructor.newInstance(args);
                        org_obj.copyPropertiesTo(new_obj);
                        // The modified and locked flags are copied by hand after copyPropertiesTo.
                        new_obj.modified = org_obj.modified;
                        new_obj.locked = org_obj.locked;
                        page.addObject(new_obj);
                        // Groups are added first, then cloneInto fills the new group from the
                        // original.
                        if (org_obj instanceof GroupObject) {
                            GroupObject g = (GroupObject) org_obj;
                            g.cloneInto((GroupObject) new_obj);
                        }
                    } catch (Exception e) {
                        ErrorReporter.showException(e);
                    }
                }
        }
        return page;
    }

    /**
     * Validates that the media files referenced by this page exist and can be played back.
     * 
     * @return FixReport - when we have optional or required fixes we return them ... if we return null it means there are no errors
     */
    @Override
    public final FixReport buildFixReport() {
        // Starts from the base class's fixes. When there are none, a fresh report titled with the
        // page name collects this page's checks.
        FixReport report = super.buildFixReport();
        if (report == null) {
            report = new FixReport();
            report.setTitle(name);
        }
        
        String narration = getAttribute("pageNarration");
        String orignialAudio = getAttribute("originalFile");
        // When narrationOff is true, the narration file is not checked even if one is set.
        boolean narrationOn = !getBooleanAttribute("narrationOff");
        // validate the narration file in the objects directory
        if ( (narration != null) && narrationOn ) {            
            ProjectFileManager projectInfo = ProjectFileManager.getProject(this).folders;
            // Stored names are relative to the project's objects folder. A missing file is
            // reported first, and the format is checked only for a file that exists, so each file
            // gives at most one fix.
            String audioFile = projectInfo.getObjectsDir() + File.separator + narration;            
            if (!MediaManager.fileExists(audioFile))
                report.addRequiredFix("Page Narration: " + orignialAudio + " <font color=\"red\">File does not exist in project folder</font> ("+narration+")");
            else if (!MediaManager.canOpenMovie(audioFile))
                report.addRequiredFix("Page Narration: " + orignialAudio + " <font color=\"red\">Audio format is not valid or corrupted</font> ("+narration+")");
        }        
        
        String music = getAttribute("backgroundSound");
        String musicName = getAttribute("backgroundSoundName");
        // validate the background music file in the objects directory
        if ( (music != null) ) {            
            ProjectFileManager projectInfo = ProjectFileManager.getProject(this).folders;
            String audioFile = projectInfo.getObjectsDir() + File.separator + music;            
            if (!MediaManager.fileExists(audioFile))
                report.addRequiredFix("Page Music: " + musicName + " <font color=\"red\">File does not exist in project folder</font> ("+music+")");
            else if (!MediaManager.canOpenMovie(audioFile))
                report.addRequiredFix("Page Music: " + musicName + " <font color=\"red\">Audio format is not valid or corrupted</font> ("+music+")");
        }   
        
        // if the page has no files and we want to warn about this, lets see if the string is enabled
        String text = Messages.getString("CheckForEmptyPageMsg");
        // The empty-page warning is switched on through the message text itself: it runs only when
        // the localized string contains the "{0}" placeholder, which is then filled with the page
        // name.
        if (text.contains("{0}")) {
            boolean foundAnyFiles = false;
            Iterator objectsIterator = objects.iterator();
            while (!foundAnyFiles && objectsIterator.hasNext()) {
               PageObject obj = (PageObject)objectsIterator.next();
               // Only image or text objects with a fileName property count, and the scan stops at
               // the first one found.
               if (obj instanceof ImageObject || obj instanceof TextObject) {
                   if (obj.getProperty("fileName") != null)
                       foundAnyFiles=true;
               }
            }
            
            // This is an optional fix, so an empty page alone still yields a report, but not a
            // required fix.
            if (!foundAnyFiles) 
                report.addOptionalFix(UiUtils.formatWithArg(text, getName2()));
        }
        
        // only return a report when there is something to fix
        if (report.hasAnyFixes())
            return report;
        else
            return null;
    }
}
