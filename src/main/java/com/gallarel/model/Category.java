package com.gallarel.model;

import com.gallarel.preview.MediaManager;
import com.gallarel.util.FileUtil;
import com.gallarel.util.FixReport;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A tree node holding nested categories, pages and page templates.
 */
public final class Category extends StoryItem {
    public Category() { }

    private Category(StoryItem parent) {
	super(parent);
    }

    public Category(String name) {
	super(name);
    }

    public Category(String name, StoryItem parent, boolean check_name) {
	super(name, parent, check_name);
    }

    /**
     * Builds the subtree recursively. Child element names are matched without regard to case, and
     * unknown children are ignored.
     */
    public static Category fromXml(Element el, StoryItem parent) {
	Category category = new Category(parent);
	loadAttributes(el, category);

	List children = el.getChildren();
	for (Iterator it = children.iterator(); it.hasNext();) {
	    Element childElem = (Element) it.next();
	    if (childElem.getName().equalsIgnoreCase("category")) {
		Category child = Category.fromXml(childElem, category);
		category.addChild(child);
	    } else if (childElem.getName().equalsIgnoreCase("page")) {
		Page page = Page.fromXml(childElem, category);
		category.addChild(page);
		// add to list of page ids
		String id = page.getAttribute("id");
		if (id != null) {
		    // Page ids are registered with the project found from the parent passed in, not from
		    // the new category.
		    Project man = ProjectFileManager.getProject(parent);
		    man.registerPageId(id);
		}
	    } else if (childElem.getName().equalsIgnoreCase("pageTemplate")) {
	        category.addChild(PageTemplate.fromElement(childElem, category));
            }
	}
	return category;
    }

    @Override
    public final Element toElement(boolean recursive) {
        return buildElement("category", recursive);
    }

    /**
     * Validates that the media files referenced by this category exist and can be played back.
     * 
     * @return FixReport - when we have optional or required fixes we return them ... if we return null it means there are no errors
     */
    @Override
    public final FixReport buildFixReport() {
        FixReport report = null;
        
        // check if we have any overlays that we need to validate
        if (isOverlay()) {
          report = super.buildFixReport();    
        }
        if (report == null) {
            report = new FixReport();
            report.setTitle(name);
        }
        
        String background = getAttribute("background");
        // validate the background file in the backgrounds directory
        if ( (background != null) ) {
            ProjectFileManager projectInfo = ProjectFileManager.getProject(this).folders;
            String backgroundsDir = projectInfo.getBackgroundsDir();
            // Backgrounds are resolved in the backgrounds directory, with their separators
            // converted to the platform form. They are checked with isPlayableMedia, not
            // canOpenMovie.
            String bgImageFile = new String(backgroundsDir + File.separator + FileUtil.toNativeSeparators(background));            
            // The readability check runs only for an existing file, so each file yields at most
            // one required fix.
            if (!MediaManager.fileExists(bgImageFile)) 
               report.addRequiredFix("Background: " + background + " <font color=\"red\">File does not exist in project folder</font>");
            else if (!MediaManager.isPlayableMedia(bgImageFile))
               report.addRequiredFix("Background: " + background + " <font color=\"red\">File format is unreadable or corrupted</font>");
        } 
        
        // if there is a background audio for this category ... lets check it here as well
        String backgroundSound = getAttribute("backgroundSound");
        if (backgroundSound != null) {
            // The message shows the "originalFile" attribute, the same one pages use for
            // narration.
            String orignialAudio = getAttribute("originalFile");
            ProjectFileManager projectInfo = ProjectFileManager.getProject(this).folders;            
            String narrationFile = projectInfo.getObjectsDir() + File.separator + backgroundSound;            
            if (!MediaManager.fileExists(narrationFile))
                report.addRequiredFix("Background Audio: " + orignialAudio + " <font color=\"red\">File does not exist in project folder</font> ("+backgroundSound+")");
            else if (!MediaManager.canOpenMovie(narrationFile))
                report.addRequiredFix("Background Audio: " + orignialAudio + " <font color=\"red\">Audio format is not valid or corrupted</font> ("+backgroundSound+")");
        }
        // only return a report when there is something to fix
        if (report.hasAnyFixes())
            return report;
        else
            return null;
    }
    
}
