/*
 * Tracks which page of a project is shown and turns clicks on link objects into actions. load
 * flattens the enabled pages of the project tree into an array and shows the starting page. Each
 * showCurrentPage call rebuilds the list of clickable links from the page, its groups and its
 * overlay ancestors. Hit tests scan that list backwards, so later entries win. pressAt records the
 * hit object, and releaseAt acts on it only when the release lands on the same object: it opens
 * URLs or files, jumps to pages, or plays sounds and movies. In double-page mode the index moves
 * by two, and selectPage keeps a paired view one page ahead.
 */
package com.gallarel.preview;

import com.gallarel.canvas.DesktopHelper;
import com.gallarel.canvas.UrlLauncher;
import com.gallarel.model.Category;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.model.VideoObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Point;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import quicktime.util.QTUtils;

public class PageNavigator{
	private BookViewPanel owner;
	/**
	 * Filled by collectPages in depth-first tree order.
	 */
	private Vector pageList; 			// contains all the pages (result of traversing)
	private StoryItem[] pageArray;		// the array of pages (transformed pageList)
	private Project book;		// the top-level item
	/**
	 * Index into pageArray; in double-page mode it may be -1 or pageArray.length, a slot with no
	 * page.
	 */
	private int currentIndex;  			// current position within the object list
	public boolean noPages; 			// flag to be used by the viewer
		
	private StoryItem firstPage; 
	/**
	 * LinkObjects that react to the mouse on the current page, rebuilt by showCurrentPage; later
	 * entries take precedence in hit tests.
	 */
	private List clickables;			// the active objects (links changing behavior)
	/**
	 * Set by pressAt and read by releaseAt, so a click acts only when press and release hit the
	 * same object.
	 */
	private PageObject pressedObject;	// the object "under" the mouse (allows "aiming")
	/**
	 * Set to true when a page link leads to another page.
	 */
	public boolean pageLinkFollowed = false;
	private ProjectFileManager projectManager;  // used for getting the path to media files
	private Border border;			//Border being drawn on all pages.
	/**
	 * When true, the viewer shows two-page spreads and navigation steps by two.
	 */
	public Boolean doublePage;
	public PageNavigator(BookViewPanel theOwner) {
		border = BorderFactory.createRaisedBevelBorder();
		doublePage = false;
		owner = theOwner;
		pageList = new Vector();
	}

	public final void load(Project theBook) {
		book = theBook;
		noPages = false;
		projectManager = book.folders;
		collectPages((StoryItem)book);
		// An empty book sets noPages and returns before pageArray and currentIndex are set,
		// leaving them as they were.
		if (pageList.isEmpty()) {
			//===No point in an empty book...
			noPages = true;
			return;
		}
		pageArray = new StoryItem[pageList.size()]; 

		pageList.copyInto(pageArray);
		firstPage = pageArray[0];
		// Walks up the parent chain to the root item.
		while (firstPage != null && firstPage.getParent() != null) {
			firstPage = firstPage.getParent();
		}
		// A top-level view starts at index 1 and other views start at 0.
		currentIndex = owner.isTopLevel? 1:0;
		showCurrentPage();
	}

	/**
	 * Recurses into enabled categories; a disabled item is skipped together with its whole
	 * subtree. Pages are added in the depth-first order of the children lists.
	 */
	private void collectPages(StoryItem root) {
		StoryItem item;
		for (Iterator i = root.children.iterator(); i.hasNext();) {
			item = (StoryItem) i.next();
			if (!item.isEnabled()) continue; //===Do not use pages which are disabled
			if (item instanceof Category) collectPages(item); // recurse
			if (item instanceof Page) pageList.add(item);
		}
	}

	public final String currentPageId() {
		// Returns null for an index outside the array, such as the empty slot of a spread.
		if (currentIndex >= pageArray.length || currentIndex < 0) {
			return null;
		} else {
			StoryItem pg = pageArray[currentIndex];
			return pg.getAttribute("id"); 
		}
	}

	public final boolean isMusicMuted() {
		// Calls showCurrentPage, so it also rebuilds clickables and clears pressedObject.
		return ((Page) showCurrentPage()).getBooleanAttribute("muteMusic")? true:false;
	}


	//====Show the current page and collect any "interactive" objects
	public final StoryItem showCurrentPage() {
		// In double-page mode the border is set first, then removed again below when the index has
		// no page.
		if(doublePage)
			owner.pageView.setBorder(border); 		// draw Border on each page.
					
		if (currentIndex >= pageArray.length || currentIndex < 0) {
			owner.pageView.setBorder(null);			//no border outside the page range
			pressedObject = null;
			clickables = new Vector();
			return null;
		} 

		//===Drop any remaining objects from the previous page
		if (pressedObject != null) pressedObject = null;
		if (clickables != null) clickables.clear();
		clickables = null; // Clean up memory!
		clickables = new Vector(); // and create a new empty vector
		//===Collect all the interactive objects on THIS page (only)
		for (Iterator oi = pageArray[currentIndex].objects.iterator(); oi.hasNext();) {
			// Only LinkObjects count, whether placed directly on the page or inside groups at any
			// depth; other page objects are ignored.
			PageObject object = (PageObject) oi.next();
			if (object instanceof LinkObject) {
				clickables.add(object);
			} else if (object instanceof GroupObject) {
				collectObjects((GroupObject) object);
			}
		}

		//===Add the objects found on the master page (and parents)
		collectObjectsOf(pageArray[currentIndex].getParent(),
			!pageArray[currentIndex].getBooleanAttribute("masterObjectsOff"),
			!pageArray[currentIndex].getBooleanAttribute("sectionObjectsOff"));

		return pageArray[currentIndex];
	}

	public final void previousPage() {
		if(doublePage)
		{
			currentIndex-=2;
			if (currentIndex < 0) { 
				// Wrapping below zero depends on parity and view kind. With 6 pages, a top-level
				// view at 1 goes to -1 and jumps to 6, the empty slot after the last page. A story
				// view at 0 goes to -2 and jumps to 5, while from 1 it stays at -1. With 5 pages
				// the targets are 4 and 3.
				if(pageArray.length%2 == 0){
					if(owner.isTopLevel)
						currentIndex = pageArray.length;
					else if(currentIndex < -1)
						currentIndex = pageArray.length - 1;
				}
				else{
					if(owner.isTopLevel)
						currentIndex = pageArray.length-1;
					else if(currentIndex < -1)
						currentIndex = pageArray.length - 2;
				}
			}
		}
		else{
			currentIndex--;
			// In single-page mode, stepping back from the first page wraps to the last.
			if (currentIndex < 0) { currentIndex = pageArray.length - 1; } 
		}
	}

	public final void nextPage() {
		if(doublePage)
		{
			currentIndex+=2;
			// Only an index past pageArray.length wraps, so the slot at exactly length is kept.
			// With 6 pages, a story view at 5 moves to 7 and restarts at -1, while a top-level
			// view restarts at 0. With an odd count, the story view restarts at 1.
			if (currentIndex > pageArray.length) {
				if(pageArray.length%2 == 0){
					if(owner.isTopLevel) currentIndex = 0;
					
					else  currentIndex = -1; 
					
				}
				else{
					if(owner.isTopLevel) currentIndex = 0;
					
					else currentIndex = 1;
					
				}
			}
		}
		else
		{	
			currentIndex++;
			// In single-page mode, stepping past the last page wraps to the first.
			if (currentIndex > pageArray.length -1) { currentIndex = 0; }
		}
	}
	
	private boolean gotoPageById(String targetId) {
		boolean result = false;
		
		//A top-level view passes the command on to the controller of its story view
		
		PageNavigator controller = this;
		// Follows top-level owners through their host's story view until it reaches the controller
		// of a view that is not top-level.
		while(controller.owner.isTopLevel)
		{	
			BookViewPanel base = ((ViewHost)controller.owner.host).getStoryView();
			controller = base.pageController;
		}
		
		// The current id is pushed before searching, even when no page matches.
		controller.owner.backHistory.push(controller.currentPageId()); //===Bookmark we came from
		
		String itemId;
		StoryItem itemPage;
		for(int pagelinks = 0; pagelinks < controller.pageArray.length; pagelinks++)
		{
			itemPage = controller.pageArray[pagelinks];
			itemId = itemPage.getAttribute("id");
			if (itemId != null && itemId.equals(targetId)) {
				// selectPage searches again by the same id, which also aligns the spread in
				// double-page mode.
				controller.selectPage(itemId);
				result = true;
				break;
			}
		}
		return result;
	}

	private void collectObjects(GroupObject group) {
		//===Collect any objects found in a group
		PageObject theObject;
		for (Iterator i = group.children.iterator(); i.hasNext();) {
			theObject = (PageObject) i.next();
			if (theObject instanceof GroupObject) {
				collectObjects((GroupObject) theObject); // (recursive)
			} else if (theObject instanceof LinkObject) {
				clickables.add(theObject);
			}
		}
	}

	/**
	 * Walks from the page's parent up to the root. masterOk gates the Project item, and once it is
	 * false the walk stops there. sectionOk gates every other item. Only items whose isOverlay is
	 * true contribute, and only with their direct LinkObjects.
	 */
	private void collectObjectsOf(StoryItem item, boolean masterOk, boolean sectionOk) {
		while (item != null && (!(item instanceof Project) || masterOk)) {
			if ((sectionOk || item instanceof Project) && item.isOverlay()) {
				List objectList = item.objects;
				if (objectList != null) {
					PageObject object;
					for (Iterator oi = objectList.iterator(); oi.hasNext();) {
						object = (PageObject) oi.next();
						if (object instanceof LinkObject) {
							clickables.add(object); 
						}
					}
				}
			}
			// Do the same for the parent, with the flags of this item applied
			StoryItem parent = item.getParent();
			// Flags accumulate going up, so a section with sectionObjectsOff hides the links of
			// all higher sections. For a page under section S under project P, if S has
			// masterObjectsOff, S's links still count when sectionOk, but the loop ends before P.
			masterOk = masterOk & !item.getBooleanAttribute("masterObjectsOff");
			sectionOk = sectionOk & !item.getBooleanAttribute("sectionObjectsOff");
			item = parent;
		}
	}


	/* Returns the VideoObjects of the current page */
    public final List getVideoObjects() {
        // Lists only direct VideoObjects, not those inside groups; the list is empty for an
        // out-of-range index.
        List vidList = new Vector();
        if (currentIndex < pageArray.length && currentIndex >= 0)
        {
        	StoryItem pg = pageArray[currentIndex];
        	List objects = pg.objects;
            for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
                PageObject pageItem = (PageObject) iterator.next();
                if (pageItem instanceof VideoObject){
                    vidList.add((VideoObject)pageItem);
                }
            }
        }
        return vidList;
    }

    public final int typeAt(int x, int y) {
        Point p = new Point(x, y);
        // Returns the "type" value of the last-collected hit link, or 0 when nothing is hit.
        for (int i = clickables.size() - 1; i >= 0; i--) { // search backwards
            PageObject object = (PageObject) clickables.get(i);
            if (object.containsPoint(p)) {
                return object.getInt("type");
            }
        }
        return 0;
    }

	private String pageNameById(String pageId) {
		// The first matching page wins; returns null when no page has the id.
		for (int i = 0; i < pageArray.length; i++) {
			StoryItem pg = pageArray[i];
			String id = pg.getAttribute("id");
			if (id != null && id.equals(pageId)) return pg.getName2();
		}
		return null;
	}

	/**
	 * An explicit tooltip comes before the link target. A hit link of any other type without a
	 * tooltip lets the scan go on to links collected earlier.
	 */
	public final String tooltipAt(int x, int y) {
		Point p = new Point(x, y);
		for (int i = clickables.size() - 1; i >= 0; i--) { // search backwards, as pressAt does
			PageObject object = (PageObject) clickables.get(i);
			if (object.containsPoint(p)) {
				if (object instanceof LinkObject)	{
					String tip = object.getProperty("tooltip");
					if (tip != null)  return tip;
					int type = object.getInt(BookConstants.typeKey);
					if (type == 1) return object.getProperty(BookConstants.linkKey); // URL link
					if (type == 2) { // page link
						String linkedPage	= object.getProperty(BookConstants.linkKey);
						// The tip names the linked page as found by pageNameById.
						return Messages.getString("PageLinkTip") + " " + pageNameById(linkedPage);
					}
				}
			}
		}
		return null;
	}

	public final void pressAt(int x, int y) {
		Point p = new Point(x, y);
		PageObject object;
		// Cleared first, so a press on empty space leaves nothing for releaseAt.
		pressedObject = null;
		for (int i = clickables.size() - 1; i >= 0; i--) { // search backwards to obey superposition
			object = (PageObject) clickables.get(i);
			if (object.containsPoint(p)) {
				pressedObject = object;
				return;
			}
		}
	}

	public final void releaseAt(int x, int y) {
		Point p = new Point(x, y);
		if (pressedObject == null) return; //===Better be safe!
		// Releasing outside the pressed object cancels the action.
		if (pressedObject.containsPoint(p) && pressedObject instanceof LinkObject)	{
			
			int type = pressedObject.getInt(BookConstants.typeKey);
			if (type == 1) // URL link
			{
				String url = pressedObject.getProperty(BookConstants.linkKey);
				UrlLauncher.openUrl(url);
				// With auto paging on, opening a URL toggles the playback control.
				if (owner.autoPaging) owner.controlBar.togglePlayback();
			} 
			else if (type == 2) // page link
			{
				String link	= pressedObject.getProperty(BookConstants.linkKey);
				boolean aok 	= gotoPageById(link);
				if (aok) {
					//AUTOPAGE=========================
					if ( BookViewPanel.autoPageTimer != null && BookViewPanel.autoPageTimer.isRunning()  ){
						// A running auto-page timer restarts, so the new page gets a full
						// interval.
						BookViewPanel.autoPageTimer.restart();
					}
					pageLinkFollowed = true;
				}
			} 
			else if (type == 3) // sound
			{
				// Auto paging stops while a sound plays.
				if ( BookViewPanel.autoPageTimer != null)
				{
					BookViewPanel.autoPageTimer.stop();
				}
				
				String fileName = pressedObject.getProperty("fileName");
				MoviePlayer2 navi = owner.navigator.getSecondaryTrack();
				// A click while the secondary sound is playing stops it and does nothing else.
				if(navi != null && navi.playing){						//A second click stops the sound
					owner.navigator.stopSecondary();	
					return;
				}
				// The fade defaults to 0 when the link has no fadeBkgndAudio property.
				float fadeTime = 0.0f;
				if(pressedObject.getProperty("fadeBkgndAudio") != null)
					fadeTime = (float)pressedObject.getDouble("fadeBkgndAudio");
				
				MoviePlayer2 tertiaryTrack = owner.navigator.getTertiaryTrack();
				
				if(tertiaryTrack != null && tertiaryTrack.playing)
				{
					owner.navigator.stopTertiary();	
				}
				
				// The fade level is set on the existing secondary player before the new file is
				// loaded.
				if(navi != null)
					navi.setFadeLevel(fadeTime);
				
				owner.navigator.loadSecondary(fileName);
				
			} 
			else if (type == 4) // file
			{
				String fileName = pressedObject.getProperty("fileName");
				// Resolves the file name relative to the project's objects directory.
				String filePath = projectManager.getObjectsDir() + File.separatorChar + fileName;
				DesktopHelper.openFile(filePath);    
				if (owner.autoPaging) owner.controlBar.togglePlayback();  
			} 
			else if(type == 5) // movie
			{
				String fileName = pressedObject.getProperty("fileName");
				
				float fadeTime = (float) pressedObject.getDouble("fadeBkgndAudio");
				Boolean mute = pressedObject.getBoolean("muteMovieAudio");
				boolean navigatorActive = owner.navigator.active;
				// The music fades only when the navigator is inactive, music is not muted for this
				// page and a primary track exists; the same first two conditions later reset
				// playback.
				if(!navigatorActive && !isMusicMuted() && owner.navigator.getPrimaryTrack() != null){
					owner.navigator.getPrimaryTrack().fadeTo(fadeTime);
				}
				if(owner.navigator.getSecondaryTrack() != null)
				{
					MoviePlayer2 navi = owner.navigator.getSecondaryTrack();
				
					if(navi.playing)			//Stop the sound while the movie plays
						owner.navigator.stopSecondary();	
				}
				
				MoviePlayer2 tertiaryTrack = owner.navigator.getTertiaryTrack();
				if(tertiaryTrack != null && tertiaryTrack.playing)
				{
					owner.navigator.stopTertiary();
				}
				
				// The timer is stopped around the movie dialog and started again afterwards.
				if (BookViewPanel.autoPageTimer != null) 
				{
					BookViewPanel.autoPageTimer.stop();
				}
								
				// Passes false where playMovies passes owner.autoPaging.
				DesktopHelper.showDialog(owner.parentHost.getFrame2(),projectManager.getObjectsDir() + File.separatorChar + fileName, false, mute);   //false and play
				if(!navigatorActive && !isMusicMuted()){
					owner.resetPlayback();
				}
			
				if(BookViewPanel.autoPageTimer != null)
					BookViewPanel.autoPageTimer.start();
				
				try {
					// After a short pause, QuickTime is asked to reclaim memory once the movie
					// dialog returns.
					Thread.sleep(10);
				}catch (Exception e) { }
				QTUtils.reclaimMemory();
				
			}
		}
	}

	public final void selectPage(String pageId) {
		// An unknown id leaves currentIndex unchanged.
		for (int i = 0; i < pageArray.length; i++) {
			StoryItem pg = pageArray[i];
			String id = pg.getAttribute("id");
			if (id != null && id.equals(pageId)) {
				currentIndex = i;
				break;
			}
		}
		if(doublePage)
		{ 
			if(owner.isTopLevel == false) //If a subbook
			{
				// In a story view an even index moves back one, and the back view's controller is
				// set one past it. For example, index 4 becomes 3 with the back view at 4, and
				// index 0 becomes -1 with the back view at 0.
				if(currentIndex % 2 == 0) //If currently  this  page is an odd page (R)
					currentIndex -=1;     // make this page an even page to be on the left
				if(owner.host != null )
					if(((ViewHost)owner.host).getBackView() != null)
						if(((ViewHost)owner.host).getBackView().pageController != null)
							((ViewHost)owner.host).getBackView().pageController.currentIndex = currentIndex + 1 ;
				
			}
			else  if(owner.host != null)
				currentIndex = ((ViewHost)owner.host).getStoryView().pageController.currentIndex + 1 ;
		}
	}

	
	/**
	 * Plays every movie link on the current page, last-collected first, one dialog after another.
	 */
	public final void playMovies(){
		PageObject object;
		String fileName;
		int type;
		//================
		for (int i = clickables.size() - 1; i >= 0; i--) { // search backwards to obey superposition
			object = (PageObject) clickables.get(i);
			if (object instanceof LinkObject){
				type = object.getInt("type");
				if(type == 5) // movie
				{
					fileName = object.getProperty("fileName");
										
					boolean navigatorActive = owner.navigator.active;
					if(!navigatorActive && !isMusicMuted()){
						float fadeTime = (float) object.getDouble("fadeBkgndAudio");
						if(owner.navigator.getPrimaryTrack() != null)
							owner.navigator.getPrimaryTrack().fadeTo(fadeTime);
					}
					
					// Passes owner.autoPaging to showDialog, unlike a clicked movie in releaseAt.
					DesktopHelper.showDialog(owner.parentHost.getFrame2(), projectManager.getObjectsDir() + File.separatorChar + fileName, owner.autoPaging,
							object.getBoolean("muteMovieAudio"));
					if(!navigatorActive && !isMusicMuted()){
						owner.resetPlayback();
					}
					try {
						Thread.sleep(10);
					}catch (Exception e) { }
					QTUtils.reclaimMemory();
				}
			}
		}
		
	}
	
	public final String listFileNames() {
    	StringBuffer buff = new StringBuffer(""); // will store our list of filenames
    	String fileName;
    	// Returns an empty string for an out-of-range index; otherwise it lists the direct image
    	// and video objects of the page, one file name per line.
    	if (currentIndex >= pageArray.length || currentIndex < 0) return buff.toString();
		for (Iterator oi = pageArray[currentIndex].objects.iterator(); oi.hasNext();) {
	        PageObject object = (PageObject) oi.next();
	        if(object instanceof ImageObject) {
	        	fileName = object.getProperty("fileName");
	        	buff.append(fileName + "\n");
	        }
	        if(object instanceof VideoObject){
	        	fileName = object.getProperty("fileName");
	        	buff.append(fileName + "\n");
	        }
		}
		return buff.toString();
    }
	
	
    /**
     * Drops every reference this navigator holds to its viewer, pages and project.
     */
    public final void release(){
		clickables = null;
		pageArray = null;
		owner = null;
		pageList = null;
		book = null;
		projectManager = null;
		firstPage = null;
		
    }

    public PageNavigator() {}
    
    /**
     * Asks for garbage collection, waits 50 ms, then runs finalizers; an interrupted sleep is
     * ignored and any other exception is reported.
     */
    public static void collectGarbage() {
        try {
            System.gc();
            Thread.sleep(50);
            System.runFinalization();
        } catch (InterruptedException ex) {
            // don't care
        } catch (Exception ex) {
            ErrorReporter.showException(ex);
        }
    }
}
