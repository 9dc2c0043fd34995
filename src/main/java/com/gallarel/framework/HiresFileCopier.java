/*
 * Copies one source image into the project's objects folder under a fresh unique name and points
 * each given page object's "hiresFileName" property at that copy. It runs as a background task:
 * compute loops over the objects, copies the file on the first pass only, and reuses the resulting
 * name for every later object. For background and shape objects it also re-registers the file
 * manager's lookup entry for the source path when that entry holds exactly one local file. An
 * empty object array copies nothing. Results are left in the objects and the lookup table, and
 * compute returns null.
 */
package com.gallarel.framework;

import com.gallarel.model.BackgroundObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.BackgroundTask2;
import com.gallarel.util.FileUtil;
import com.gallarel.util.UiUtils;

import java.io.File;

public final class HiresFileCopier extends BackgroundTask2
{
	private ProjectController editor;
	private File sourceFile;
	private PageObject[] objects;

	public HiresFileCopier(ProjectController editor,File sourceFile,PageObject[] objects)
	{
		this.editor=editor;
		this.sourceFile=sourceFile;
		this.objects=objects;
	}
	
	@Override
	public final Object compute()
	{
		File targetFile;
		String targetFileName=null;
		
		ProjectController.log.debug("Preparing to copy hires files in worker thread...");

		// targetFileName doubles as the "already copied" flag, so three objects give one copy and
		// three property writes.
		for(int i=0;i<objects.length;i++)
		{
			// the source file is copied only once and shared by all objects
			if(targetFileName==null)
			{
				// The new name keeps only the source extension, so "photo.JPG" becomes a unique
				// name ending in ".JPG" in the objects folder.
				targetFile=new File(FileUtil.createUniqueFileName(editor.projectFolder.getObjectsDir(),FileUtil.getExtensionWithDot(sourceFile.getName())));
				ProjectController.log.debug("Copying " + sourceFile.getAbsolutePath()+" to objects dir...");
				FileUtil.copyFile(sourceFile,targetFile,false);
				targetFileName=targetFile.getName();		
			}
			
			ProjectController.log.debug("Done copying.");
			
			if(!(targetFileName==null))
			{
				ProjectController.log.debug("Setting object hiresname property value to " + targetFileName);
				// Every object gets the same file name, so all of them share the single copy.
				objects[i].setProperty("hiresFileName",targetFileName);
				
				if(objects[i] instanceof BackgroundObject || objects[i] instanceof ShapeObject)
				{
					// re-register a single local lookup entry for the source path with the copied file name
					String masterPath=sourceFile.getPath();
					// The lookup key is the source path exactly as given by getPath, not its
					// absolute form.
					String localFile=ProjectFileManager.lookup(masterPath);
					ProjectController.log.debug("Background: "+sourceFile.getName()+", use local: "+localFile);
					
					if(!(localFile==null))
					{
						String[] files=UiUtils.splitList(localFile);
						// A lookup value that splits into several files is left unchanged; only a
						// single-file entry is replaced with one that also carries the copied
						// name.
						if(files.length==1)
						{
							ProjectFileManager.removeLookup(masterPath);
							ProjectFileManager.putLookup(masterPath,files[0],targetFileName);
						}
					}
				}
			}
		}

		return(null);
	}
}
