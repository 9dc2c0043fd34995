package com.gallarel.framework;

import com.gallarel.action.SaveAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StampObject;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.Task;

import java.io.File;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Saves the open project as a theme. It moves the project to the pending save file, strips print,
 * sound, narration and some link data, re-exports page images and prunes the new folder. The
 * project is always closed afterwards, even after a failure.
 */
final class SaveAsThemeTask implements Task
{
	private ProjectController window;

	private SaveAsThemeTask(ProjectController window, byte marker)
	{
		this.window = window;
	}

	public final void perform()
	{
		try
		{
			// Remember the current project folder so its contents
			// can be copied to the new location.
			String sourceFolder = window.projectFolder.getProjectDir();
			// The old folder must be read before setPath, because projectFolder is rebuilt from
			// the new path.
			window.project.setPath(window.pendingSaveFile.getAbsolutePath());
			window.project.resetFolders(); 
			// Point the project at the new file and rebuild its folders.
			window.projectFolder = new ProjectFileManager(window.project);
			String destFolder = window.projectFolder.getProjectDir();
			// Copy the old project folder to the new location.
			FileUtil.copyDirectory(sourceFolder, destFolder);
			Thread.yield();
			try
			{
				Thread.sleep(50);
			}
			catch (Exception ex)
			{
			}
			// projectFile changes only after the copy succeeds; if it throws, the old file stays
			// current.
			window.projectFile = window.pendingSaveFile;		
			
			// Remove the printing settings.
			window.project.removeAttribute("paperWidth");
			window.project.removeAttribute("paperHeight");
			window.project.removeAttribute("printableX");
			window.project.removeAttribute("printableY");
			window.project.removeAttribute("printableWidth");
			window.project.removeAttribute("printableHeight");
			window.project.removeAttribute("printerName");
			window.project.removeAttribute("printOrientation");
			
			// Set the shape to match the current page size
			double scale = PageSizing.getAspectRatio();
			// Scale exactly 1.0 gives shape 1 and below 1.0 gives shape 2; above 1.0 the shape is
			// left as it was.
			if (scale == 1.0)
				window.project.setIntAttribute("shape", 1);
			else if (scale < 1.0)
				window.project.setIntAttribute("shape", 2);
			
			// Remove the attributes of each page and page object
			// that a theme file does not need.
			Category root = (Category) window.project.children.get(0);
			// The root category itself holds the pages, so its children are what the loop walks.
			Category pages = root;
			// With no pages this throws, which ends in the error dialog below.
			String pageImageFile = ((StoryItem) root.children.get(0)).getAttribute("pageimage");
			
			// Copy the first page's image next to the new file, named after it.
			File src = new File(window.projectFolder.getObjectsDir(),pageImageFile);
			String pageImage = FileUtil.removeExtension(window.pendingSaveFile.getAbsolutePath());
			pageImage = pageImage + FileUtil.getExtensionWithDot(pageImageFile);
			File dst = new File(pageImage);
			FileUtil.copyFile(src, dst);
			
			// Export each page to a new image and use it as the page image.
			for (Iterator iter = pages.children.iterator(); iter.hasNext();)
			{
				StoryItem page = (StoryItem) iter.next();
				ProjectController.log.debug("Cleaning up page: " + page.getName2());
				page.setLocked(false);
				page.removeAttribute("backgroundSound");
				page.removeAttribute("backgroundSoundName");
				page.removeAttribute("loop");
				page.removeAttribute("muteMusic");
				page.removeAttribute("originalFile");
				page.removeAttribute("pageNarration");
				page.removeAttribute("narrationOff");
				
				for (Iterator pageIter = page.objects.iterator(); pageIter.hasNext();)
				{
					PageObject o = (PageObject) pageIter.next();
					if (o instanceof ImageObject)
					{
						ProjectController.log.debug("Cleaning up image: " + o.getProperty("fileName"));
						o.removeProperty("originalFile");
					}
					else if (o instanceof StampObject || o instanceof EmbellishObject || o instanceof BackgroundObject)
					{
						ProjectController.log.debug("Cleaning up other: " + o.getProperty("fileName"));
						o.removeProperty("originalFile");
					}
					else if (o instanceof LinkObject)
					{
						ProjectController.log.debug("Cleaning up link: " + o.getProperty("fileName"));
						o.removeProperty("originalFile");
						int type = o.getInt("type");
						// Only link types 5 and 3 lose their file name, link and tooltip; other
						// types keep them.
						if (type == 5 || type == 3)
						{
							// Remove the file name, the url and the tooltip.
							o.removeProperty("fileName");
							o.removeProperty("link");
							o.removeProperty("tooltip");
						}
					}
					else if (o instanceof TextObject)
					{
						// Normalize the text font sizes.
						((TextObject) o).normalizeFontSizes();
					}
					// Runs for every object, including types not matched above.
					o.initialize();
				}
				
				String objectsDir = window.projectFolder.getObjectsDir();
				// A unique name keeps an existing image in the objects folder from being
				// overwritten.
				File thumbnail = new File(FileUtil.createUniqueFileName(objectsDir, "b.png"));
				page.setAttribute2("pageimage", thumbnail.getName());
				page.changed = true;
				((Page)page).exportImage(thumbnail.getAbsolutePath(), false);
				page.changed = false;
			}
			
			try
			{
				Thread.sleep(50);
			}
			catch (Exception ex)
			{
			}

			// Flush the caches.
			ServiceLocator.get(SaveAction.class).save();
			try
			{
				Thread.sleep(50);
			}
			catch (Exception ex)
			{
			}
			// Delete everything in the new project folder except the
			// objects folder, the new file and its copied image.
			File resultsDir = new File(destFolder);
			// listFiles returns null when destFolder is not a readable directory; the loop then
			// throws into the catch below.
			File list[] = resultsDir.listFiles();
			for (int i = 0;  i < list.length;  i++)
			{
				// The objects folder matches by name, while the save file and copied image match
				// by File.equals on their paths.
				if (list[i].getName().equals("objects") || window.pendingSaveFile.equals(list[i]) || dst.equals(list[i]))
					continue;
				// File.delete fails on a non-empty directory, so its contents go first.
				if (list[i].isDirectory())
					FileUtil.deleteContents(list[i]);
				list[i].delete();
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.showException(ex);
			JOptionPane.showMessageDialog(window.app.getFrame(), Messages.getString("SaveAsThemeError"), Messages.getString(
					"Save"), JOptionPane.INFORMATION_MESSAGE);
		}
		// Runs whether or not the save succeeded.
		window.clearProject();
	}
	
	SaveAsThemeTask(ProjectController controller)
	{
		this(controller, (byte) 0);
	}
}
