/*
 * Keeps one project's folder layout on disk and moves its files between projects, project files
 * and zip archives. The project folder is the parent of the project file, and each subfolder path
 * is created and cached the first time it is asked for. Projects are stored as a zip whose first
 * entry is the project's XML, read and written with JDOM. Importing copies an item's files from
 * another project into this one, renames them and updates the item to the new names. Compiling
 * shares static state: compileProject sets compileWindow and the cancel flag, which saveProject,
 * copyCompiledResources and addObjectsToZip read while it runs.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ConfigLookup;
import com.gallarel.preview.PageNavigator;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Each instance is bound to one project through its folder getters; the static members load, save,
 * count and compile without needing an instance.
 */
public final class ProjectFileManager {

  /**
   * Project whose path is the root for every folder this instance resolves.
   */
  private Project project;
  /**
   * Folder paths stay null until their getter first runs; after that the cached value is returned
   * as is, even if the project's path changes later.
   */
  private String projectDir;
  private String tempDir;
  private String objectsDir;
  private String navigationDir;
  private String portraitsDir;
  private String backgroundsDir;

  public ProjectFileManager(Project project) {
    this.project = project;
  }

  /**
   * Follows parent links until it reaches a Project or an item with no parent; if that top item is
   * not a Project the cast throws ClassCastException, and a Project passed in is returned as is.
   */
  public static Project getProject(StoryItem storyItem) {
    StoryItem parent = storyItem;
    while (!(parent instanceof Project) && parent.getParent() != null) {
      parent = parent.getParent();
    }
    return (Project)parent;
  }

  /**
   * Works one level down: each child folder is first emptied through FileUtil.deleteContents,
   * because File.delete fails on a folder that is not empty. Failed deletes are ignored, and a
   * null listing (folder unreadable) does nothing.
   */
  public final void clearTempDir() {
    File tempDir = new File(getTempDir());
    File[] children = tempDir.listFiles();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        if (children[i].isDirectory()) {
          FileUtil.deleteContents(children[i]);
        }
        children[i].delete();
      }
    }
  }

  /**
   * With no prune list, only files that the project tree names survive.
   */
  public final void purgeUnusedObjects() {
    removeUnusedObjects((List)null);
  }

  /**
   * Builds a keep list from project.collectFileNames plus the fileName, and for images the
   * displayFile, of each object in pruneList, then deletes each file in the objects folder that
   * the list does not name. A file matches by its exact name or its lower-case form: "Photo.JPG"
   * is kept if the list holds "Photo.JPG" or "photo.jpg", but not if it holds only "PHOTO.JPG".
   */
  public final void removeUnusedObjects(List pruneList) {
    List objectList = new ArrayList();
    project.collectFileNames(objectList);
    if (pruneList != null) {
      String tempName;
      for (int i = 0; i < pruneList.size(); i++) {
        // Every element of pruneList must be a PageObject, or the cast throws.
        PageObject pageObject = (PageObject)pruneList.get(i);
        tempName = pageObject.getProperty("fileName");
        // Null or empty property values are left off the list.
        if (tempName != null && !tempName.contentEquals("")) {
          objectList.add(tempName);
        }
        if (pageObject instanceof ImageObject) {
          tempName = pageObject.getProperty("displayFile");
          if (tempName != null && !tempName.contentEquals("")) {
            objectList.add(tempName);
          }
        }
      }
    }
    File objectsDir = new File(getObjectsDir());
    File[] children = objectsDir.listFiles();
    String fileName;
    for (int i = 0; i < children.length; i++) {
      fileName = children[i].getName();
      // indexOf compares with equals and scans the list once for each file in the folder.
      if (objectList.indexOf(fileName) == -1 && objectList.indexOf(fileName.toLowerCase()) == -1) {
        children[i].delete();
      }
    }
  }

  /**
   * Uses the parent folder of the project file. mkdir makes only that one level and its result is
   * ignored. The absolute path is cached whether or not the folder could be made.
   */
  public final String getProjectDir() {
    if (projectDir == null) {
      File file = (new File(project.getPath())).getParentFile();
      file.mkdir();
      projectDir = file.getAbsolutePath();
    }
    return projectDir;
  }

  /**
   * Creates nothing. It returns true once the project folder is cached, and otherwise only if the
   * parent of the project file already exists as a folder.
   */
  public final boolean canCreateProjectDir() {
    boolean flag = true;
    File parent;
    if (projectDir == null) {
      parent = (new File(project.getPath())).getParentFile();
      if (!parent.exists() || !parent.isDirectory()) {
        flag = false;
      }
    }
    return flag;
  }

  /**
   * Like the getters below, this resolves its subfolder once through getSubDir and returns the
   * cached path on later calls.
   */
  public final String getTempDir() {
    if (tempDir == null) {
      tempDir = getSubDir("_tmp");
    }
    return tempDir;
  }

  public final String getObjectsDir() {
    if (objectsDir == null) {
      objectsDir = getSubDir("objects");
    }
    return objectsDir;
  }

  public final String getNavigationDir() {
    if (navigationDir == null) {
      navigationDir = getSubDir("Navigation");
    }
    return navigationDir;
  }

  public final String getPortraitsDir() {
    if (portraitsDir == null) {
      portraitsDir = getSubDir("portraits");
    }
    return portraitsDir;
  }

  /**
   * Besides creating Backgrounds, the first call adds any missing category folders and the user
   * background folder. Later calls return the cached path and do not look for new categories.
   */
  public final String getBackgroundsDir() {
    if (backgroundsDir == null) {
      backgroundsDir = getSubDir("Backgrounds");

      // create a folder for each default background category that is missing
      File backgroundComponents = new File(Messages.getString("ComponentsDir")
          + File.separatorChar + Messages.getString("BackgroundDir"));
      // For example, if the component background folder has subfolders "Nature" and "Travel", then
      // Backgrounds/Nature and Backgrounds/Travel are created; plain files there are ignored.
      if (backgroundComponents.exists()
          && backgroundComponents.isDirectory()) {
        File[] categories = backgroundComponents.listFiles();
        for (int i = 0; i < categories.length; i++) {
          if (categories[i].isDirectory()) {
            String categoryName = categories[i].getName();
            File categoryDir = new File(backgroundsDir
                + File.separatorChar + categoryName);
            if (!categoryDir.exists()) {
              categoryDir.mkdir();
            }
          }
        }
      }
      // The user background folder is made even when the component folder is missing.
      File userbackgroundDir = new File(backgroundsDir, Messages.getString("UserBkgndDir"));
      if (!userbackgroundDir.exists()) {
        userbackgroundDir.mkdir();
      }
    }
    return backgroundsDir;
  }

  /**
   * Calls getProjectDir first so the parent folder exists before mkdir. The path is returned even
   * if mkdir fails.
   */
  private String getSubDir(String relativePath) {
    String projectDir = getProjectDir();
    File subDir = new File(projectDir, relativePath);
    subDir.mkdir();
    return subDir.getAbsolutePath();
  }

  /**
   * A folder counts as a project folder when it holds a file named after the folder with the
   * project extension appended, such as "Trip" holding "Trip" followed by that extension. Anything
   * that is not a folder gives false.
   */
  public static boolean isProjectDir(File dir) {
    boolean isProjectDir = false;
    if (dir.isDirectory()) {
      String extension = Messages.getString("project_ext");
      String projectFileName = dir.getName() + extension;
      File projectFile = new File(dir, projectFileName);
      if (projectFile.exists()) {
        isProjectDir = true;
      }
    }

    return isProjectDir;
  }

  public static boolean isSupportedProjectDir(File dir) {
    boolean isSupportedProjectDir = false;
    if (dir.isDirectory()) {
      // The supported extensions form one resource string split on single whitespace characters.
      // The first one that matches ends the loop, and the match may even be a folder, because only
      // exists is checked.
      String[] projectExtensions = Messages.getString("supported.project_ext").split("\\s");
      String[] extensionList = projectExtensions;
      int count = projectExtensions.length;
      for (int i = 0; i < count; ++i) {
        String extension = extensionList[i];
        String projectFileName = dir.getName() + extension;
        File projectFile = new File(dir, projectFileName);
        if (projectFile.exists()) {
          isSupportedProjectDir = true;
          break;
        }
      }
    }

    return isSupportedProjectDir;
  }

  /**
   * Tries the supported extensions in list order and returns the first match that is a regular
   * file. It returns null when nothing matches, which includes the case where dir is not a folder.
   */
  public static File findProjectFile(File dir) {
    String[] projectExtensions = Messages.getString("supported.project_ext").split("\\s");
    String[] extensionList = projectExtensions;
    int count = projectExtensions.length;
    for (int i = 0; i < count; ++i) {
      String extension = extensionList[i];
      File projectFile = new File(dir, dir.getName() + extension);
      if (projectFile.exists() && projectFile.isFile()) {
        return projectFile;
      }
    }

    return null;
  }


//  ----------------------------------------------------------------------------
// Static Methods for load/save
//  ----------------------------------------------------------------------------

  public static Project createProject() {
    Project project = new Project();
    // The new project gets its own manager, so its folder getters resolve against its own path
    // once it has one.
    project.folders = new ProjectFileManager(project);

    project.setName("Scrapbook " + Messages.getString("Common.Project"));
    project.setEnabled(true);
    project.setType("scrapbook");
    project.setAttribute2("version", Messages.getString("BuilderVersion"));
    project.setOverlay(true);

    // A new project starts with a single "Pages" category as its only child.
    Category category = new Category("Pages", project, true);
    category.setOverlay(true);
    project.addChild(category);
    return project;
  }

  /**
   * Only the first zip entry is parsed; any others are ignored. The zip is closed in finally
   * before the tree is turned into a Project, so the file is released even when parsing fails.
   */
  public static Project loadProject(File projectFile) throws JDOMException, IOException {
    Project project = null;
    SAXBuilder builder = new SAXBuilder();
    Document doc;

    try {
      // unzip the project file contents.
      ZipInputStream inZip = new ZipInputStream(new FileInputStream(projectFile));
      try {
        inZip.getNextEntry();

        // parse the project file contents.
        doc = builder.build(inZip);
      } finally {
        inZip.close();
      }
      Element root = doc.getRootElement();
      project = Project.fromElement(root, projectFile);

    } catch (Throwable thrown) {
      // sneakyThrow rethrows the failure with its own type, so an IOException or JDOMException
      // reaches the caller unwrapped. The throw keyword here only tells the compiler the method
      // ends.
      throw sneakyThrow(thrown);
    }
    return project;
  }

  /**
   * Reads only the first category element and its first page element. It returns the file named by
   * that page's pageimage in the "objects" folder beside the project file, or null when any part
   * is missing or the name leads outside that folder.
   */
  public static File getFirstPageImage(File projectFile) {
    SAXBuilder builder = new SAXBuilder();
    Document doc;

    File firstImage = null;
    try {
      ZipInputStream inZip = new ZipInputStream(new FileInputStream(projectFile));
      try {
        inZip.getNextEntry();
        doc = builder.build(inZip);
      } finally {
        inZip.close();
      }

      Element root = doc.getRootElement();
      Element category = root.getChild("category");
      if (category != null) {
        Element page = category.getChild("page");
        if (page != null) {
          String fileName = page.getChildText("pageimage");
          File objDir = new File(projectFile.getParentFile(), "objects");
          // isInside turns away names such as "../x.png" that would climb out of objects.
          if (objDir.exists() && fileName != null && isInside(objDir.getPath(), fileName)) {
            firstImage = new File(objDir, fileName);
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
    return firstImage;
  }

  /**
   * Like getFirstPageImage, but it takes every page of the first category in document order. Pages
   * without a usable image are skipped, so the array can be shorter than the page count; it is
   * empty, never null, when nothing is found.
   */
  public static File[] getPageImages(File projectFile) {
    SAXBuilder builder = new SAXBuilder();
    Document doc;

    List pageimageList = new ArrayList();
    try {
      ZipInputStream inZip = new ZipInputStream(new FileInputStream(projectFile));
      inZip.getNextEntry();
      doc = builder.build(inZip);
      inZip.close();

      Element root = doc.getRootElement();
      Element category = root.getChild("category");
      if (category != null) {
        List pages = category.getChildren("page");
        if (pages != null && pages.size() > 0) {
          Iterator it = pages.iterator();
          while (it.hasNext()) {
            Element page = (Element) it.next();
            String fileName = page.getChildText("pageimage");
            File objDir = new File(projectFile.getParentFile(), "objects");
            if (objDir.exists() && fileName != null && isInside(objDir.getPath(), fileName)) {
              pageimageList.add(new File(objDir, fileName));
            }
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
    File[] pages = (File[]) pageimageList.toArray(new File[pageimageList.size()]);
    return pages;
  }

  /**
   * Returns values only for the names asked for. Values are Strings, except pageCount, which is an
   * Integer. A missing element simply leaves its key out.
   */
  public static Map readProjectInfo(File projectFile, List fieldNames) throws JDOMException, IOException {
    Map fieldMap = new HashMap();
    SAXBuilder builder = new SAXBuilder();
    Document doc;

    try {
      ZipInputStream inZip = new ZipInputStream(new FileInputStream(projectFile));
      inZip.getNextEntry();
      doc = builder.build(inZip);
      inZip.close();

      Element root = doc.getRootElement();
      for (Iterator i = fieldNames.iterator(); i.hasNext();) {
        String fieldName = (String) i.next();
        // "pageCount" counts the page elements of the first category, and is left out when there
        // is no category.
        if (fieldName.contentEquals("pageCount")) {
          Element category = root.getChild("category");
          if (category != null) {
            int pageCount = category.getChildren("page").size();
            fieldMap.put("pageCount", Integer.valueOf(pageCount));
          }
        } else if (fieldName.contentEquals("projectSize")) {
          Element maxOutputWidth = root.getChild("maxOutputWidth");
          Element maxOutputHeight = root.getChild("maxOutputHeight");
          // Both elements must be present. If only one is, the fixed defaults below are used
          // instead.
          if (maxOutputWidth != null && maxOutputHeight != null) {
            fieldMap.put("maxOutputWidth", maxOutputWidth.getText());
            fieldMap.put("maxOutputHeight", maxOutputHeight.getText());
          } else {
            // Defaults depend on which marker element exists, checked in order: square, then
            // portrait, then neither. For example, a root with a portrait element and no max
            // elements gives "2550" and "3300".
            Element square = root.getChild("square");
            if (square != null) {
              fieldMap.put("maxOutputWidth", String.valueOf(3600));
              fieldMap.put("maxOutputHeight", String.valueOf(3600));
            } else {
              Element portrait = root.getChild("portrait");
              if (portrait != null) {
                fieldMap.put("maxOutputWidth", String.valueOf(2550));
                fieldMap.put("maxOutputHeight", String.valueOf(3300));
              } else {
                fieldMap.put("maxOutputWidth", String.valueOf(3300));
                fieldMap.put("maxOutputHeight", String.valueOf(2550));
              }
            }
          }
        } else {
          // Any other name returns the text of the root's child with that same name.
          Element field = root.getChild(fieldName);
          if (field != null) {
            fieldMap.put(fieldName, field.getText());
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
    return fieldMap;
  }

  /**
   * Returns the position among the item's children of the page with the
   * given page index, or -1 if there is no such page.
   */
  public static int indexOfPage(StoryItem item, int index) {
    // Only Page children are counted. For children [Category, Page, Page, Category, Page] and
    // index 1, the second Page is found at i=2 and 2 is returned. The loop stops once a match is
    // found, and a negative or too large index gives -1.
    List siblings = item.children;
    int currentPage = 0;
    int k = -1;
    for (int i = 0; i < siblings.size() && k < 0; i++) {
      Object child = siblings.get(i);
      if (child instanceof Page) {
        if (currentPage == index) {
          k = i;
        }
        currentPage++;
      }
    }
    return k;
  }

// -----------------------------------------------------------------------------
//  Save/output of project record.
// -----------------------------------------------------------------------------

  public static void saveProject(Project project, File projectFile, boolean forExport) {
    String entryName = "";
    try {
      ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(projectFile));
      try {
        String baseName = FileUtil.removeExtension(projectFile.getName());
        entryName = baseName + ".xml";
        zipOut.putNextEntry(new ZipEntry(entryName));
        // a compile cancelled earlier does not cut short a save made outside a compile
        if (compileWindow == null) {
          cancelled = false;
        }
        Element root = project.toElement(forExport);
        // cancelled is read after toElement returns, so a cancel set while the tree is built still
        // stops the XML from being written. The zip is still closed, with an empty entry.
        if (!cancelled) {
          Document doc = new Document(root);
          // Indents with two spaces and writes newlines.
          XMLOutputter xmlOut = new XMLOutputter("  ", true);
          xmlOut.output(doc, zipOut);
        }
      } finally {
        // Closing the zip stream finishes the entry, writes the zip directory and closes the file.
        zipOut.close();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Writes the page as plain XML, not zipped, using toElement(false). Any failure is rethrown
   * unchanged.
   */
  public static void savePage(Page page, File pageFile) {
    try {
      FileOutputStream out = new FileOutputStream(pageFile);
      Element root = page.toElement(false);
      Document doc = new Document(root);
      XMLOutputter xmlOut = new XMLOutputter("  ", true);
      xmlOut.output(doc, out);
      out.close();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * On Windows this uses the shell's "Personal" folder. Elsewhere it uses the ConfigLookup folder,
   * or a folder under the user's home named by a resource when the lookup returns null. The
   * ProjectsDir subfolder is made if it is missing, and its absolute path is returned even if
   * mkdir failed.
   */
  public static String getDefaultProjectsDir() {
    File dirHome;
    if (UiUtils.isWindows()) {
      String myDocsPath = AppPreferences.getShellFolder("Personal");
      dirHome = new File(myDocsPath);
    } else {
      // 1685021555 is the four-character folder code 'docs'
      String docFolderName = ConfigLookup.findFolder(1685021555);
      if (docFolderName == null) {
        String docFolderPath = AppPreferences.getUserHomeFolder(Messages.getString("MacDocFolderName"));
        dirHome = new File(docFolderPath);
      } else {
        dirHome = new File(docFolderName);
      }
    }
    File defaultProjectsDir = new File(dirHome, Messages.getString("ProjectsDir"));
    if (!defaultProjectsDir.exists()) {
      defaultProjectsDir.mkdir();
    }
    return defaultProjectsDir.getAbsolutePath();
  }

  /**
   * Expects item to come from importer. It copies the files the item uses from importer's objects
   * folder into this project and points the item's attributes at the new names. Top-level group
   * objects pass through importObject and are then walked member by member by importGroup.
   */
  public final void importResources(StoryItem item, Project importer) {
    String resourceDir = importer.folders.getObjectsDir();
    List objects = item.objects;
    for (int i = 0; i < objects.size(); i++) {
      PageObject pageObject = (PageObject) objects.get(i);
      importObject(pageObject, importer);
      if (pageObject instanceof GroupObject) {
        importGroup((GroupObject) pageObject, importer);
      }
    }
    String backgroundSound = item.getAttribute("backgroundSound");
    // Sound files are copied only when the name is not empty and stays inside importer's objects
    // folder.
    if (backgroundSound != null && !backgroundSound.contentEquals("")
        && isInside(resourceDir, backgroundSound)) {
      File source = new File(resourceDir, backgroundSound);
      // The copy keeps only the old name's extension; its base name comes from
      // FileUtil.createUniqueFileName in this project's objects folder.
      String newFileName = FileUtil.createUniqueFileName(getObjectsDir(), FileUtil.getExtensionWithDot(backgroundSound));
      File newFile = new File(newFileName);
      FileUtil.copyFile(source, newFile);
      item.setAttribute2("backgroundSound", newFile.getName());
    }
    String pageNarration = item.getAttribute("pageNarration");
    if (pageNarration != null && !pageNarration.contentEquals("")
        && isInside(resourceDir, pageNarration)) {
      File source = new File(resourceDir, pageNarration);
      String newFileName = FileUtil.createUniqueFileName(getObjectsDir(), FileUtil.getExtensionWithDot(pageNarration));
      File newFile = new File(newFileName);
      FileUtil.copyFile(source, newFile);
      item.setAttribute2("pageNarration", newFile.getName());
    }
    // Only locked items keep a page image, copied under a new name; unlocked items lose the
    // pageimage attribute.
    if (item.isLocked()) {
      String pageimageFileName = item.getAttribute("pageimage");
      if (pageimageFileName != null && isInside(resourceDir, pageimageFileName)) {
        File source = new File(resourceDir, pageimageFileName);
        String newFileName = FileUtil.createUniqueFileName(getObjectsDir(), FileUtil.getExtensionWithDot(pageimageFileName));
        File newFile = new File(newFileName);
        FileUtil.copyFile(source, newFile);
        item.setAttribute2("pageimage", newFile.getName());
      }
    } else {
      item.removeAttribute("pageimage");
    }
  }

  /**
   * Objects without a fileName are skipped entirely, text image included. A modified text object
   * is read from importer's temp folder and any other object from importer's objects folder. The
   * source must exist and stay inside that folder before anything is copied.
   */
  public final void importObject(PageObject pageObject, Project importer) {
    String fileName = pageObject.getProperty("fileName");
    if (fileName != null) {
      String resourceDir;
      File source;
      File destination;
      if (pageObject instanceof TextObject && pageObject.modified) {
        resourceDir = importer.folders.getTempDir();
        source = new File(resourceDir, fileName);
      } else {
        resourceDir = importer.folders.getObjectsDir();
        source = new File(resourceDir, fileName);
      }
      // The unique destination is worked out up front, but only the plain copy path, or a
      // same-named file of a different size, uses it.
      String newFileName = FileUtil.createUniqueFileName(getObjectsDir(), FileUtil.getExtensionWithDot(fileName));
      destination = new File(newFileName);
      if (source.exists() && isInside(resourceDir, fileName)) {
        // Images, embellishments and backgrounds go through the reuse rule; every other type is
        // always copied under the unique name.
        if (pageObject instanceof ImageObject
            || pageObject instanceof EmbellishObject
            || pageObject instanceof BackgroundObject) {
          // images, embellishments and backgrounds reuse an existing file
          // of the same name and size instead of copying it again
        	if ( pageObject instanceof ImageObject ) {
	            // A running hires loader is waited for before the hires properties are read. An
	            // interrupt ends the wait and the import goes on.
	            if (((ImageObject)pageObject).hiresLoader != null
	                && ((ImageObject)pageObject).hiresLoader.isRunning()) {
	              try {
	                ((ImageObject)pageObject).hiresLoader.waitForCompletion();
	              } catch (InterruptedException iex) {
	            	// fail silently
	              }
	            }
        	}
        	
          String hiresFileName = pageObject.getProperty("hiresFileName");
          // A hires name that would lead outside importer's objects folder is dropped, so only the
          // main file is imported.
          if (hiresFileName != null && !isInside(importer.folders.getObjectsDir(), hiresFileName)) {
            hiresFileName = null;
          }
          String originalFile = pageObject.getProperty("originalFile");

          String components;
          // Background shortcut: when the lookup table holds an entry for originalFile and the
          // first name from UiUtils.splitList already exists here, the object takes the first two
          // names and returns. Nothing is copied and modified stays as it was.
          if (pageObject instanceof BackgroundObject && originalFile != null && (components = lookup(originalFile)) != null) {
            String[] backgroundHires = UiUtils.splitList(components);
            File existingConstituent = new File(getObjectsDir(), backgroundHires[0]);
            if (existingConstituent.exists()) {
              pageObject.setProperty("fileName", backgroundHires[0]);
              pageObject.setProperty("hiresFileName", backgroundHires[1]);
              return;
            }
          }
          // use the same-named file if it is missing or of equal length,
          // otherwise a unique name; the hires file is handled alike
          File existingImage = new File(getObjectsDir(), fileName);
          // Only file length is compared. Importing a 5000-byte "a.jpg" reuses a 5000-byte "a.jpg"
          // already here without copying; a 4000-byte one makes it copy to the unique name; no
          // "a.jpg" at all makes it copy under "a.jpg".
          File uniqueImage = (!existingImage.exists() || existingImage.length() == source.length()) ?
              existingImage : destination;

          File hiresSource = null;
          File destHires = null;
          if (hiresFileName != null) {
            hiresSource = new File(importer.folders.getObjectsDir(), hiresFileName);
            String uniqueHiresName = FileUtil.createUniqueFileName(getObjectsDir(), FileUtil
                    .getExtensionWithDot(hiresFileName));
            File uniqueHires = new File(uniqueHiresName);
            File existingHires = new File(getObjectsDir(), hiresFileName);
            destHires = (!existingHires.exists() || existingHires.length() == hiresSource.length()) ?
                existingHires : uniqueHires;
          }
          // Nothing is copied when an existing file is reused, and fileName then stays as it was.
          if (! uniqueImage.exists()) {
            FileUtil.copyFile(source, uniqueImage);
            pageObject.setProperty("fileName", uniqueImage.getName());
          }

          // The hires file is copied only when its name is usable and the main file now exists
          // here, and it is renamed only when it is actually copied.
          if (hiresFileName == null || ! uniqueImage.exists()) {
            // no hires file or staging file not copied
          } else if (! destHires.exists()) {
            FileUtil.copyFile(hiresSource, destHires);
            pageObject.setProperty("hiresFileName", destHires.getName());
          }
        } else {
          FileUtil.copyFile(source, destination);
          pageObject.setProperty("fileName", destination.getName());
        }
        // Cleared only on a path where the source was found. A text object is then read from the
        // objects folder on any later import.
        pageObject.modified = false;
      }

      // The text image is copied every time under a new unique name, with no reuse check, even
      // when the main file was not found.
      if (pageObject instanceof TextObject) {
        String textImageName = pageObject.getProperty("textImageFile");
        if (textImageName != null && isInside(importer.folders.getObjectsDir(), textImageName)) {
          File textImageSource = new File(importer.folders.getObjectsDir(), textImageName);
          String newTextFileName = FileUtil.createUniqueFileName(getObjectsDir(), FileUtil
                  .getExtensionWithDot(textImageName));
          File textImageDestination = new File(newTextFileName);
          FileUtil.copyFile(textImageSource, textImageDestination);
          pageObject.setProperty("textImageFile", textImageDestination.getName());
        }
      }
    }
  }

  /**
   * Walks groups depth first: nested groups recurse, and every other member goes to importObject.
   * The group objects themselves are not passed to importObject here.
   */
  public final void importGroup(GroupObject groupObject, Project importer) {
    List children = groupObject.children;
    for (int i = 0; i < children.size(); i++) {
      PageObject pageObject = (PageObject) children.get(i);
      if (pageObject instanceof GroupObject) {
        importGroup((GroupObject) pageObject, importer);
      } else {
        importObject(pageObject, importer);
      }
    }
  }

  /**
   * One table is shared by all instances. It maps a key to "fileName,hiresDestName" and stays null
   * until the first putLookup. Hashtable throws on a null key.
   */
  private static Hashtable lookupTable;

  /**
   * Returns null when the table is missing or has no entry for the key.
   */
  public static String lookup(String key) {
    String result = null;
    if (lookupTable != null) {
      result = (String) lookupTable.get(key);
    }
    return result;
  }

  /**
   * The first entry for a key wins. After putLookup("x","a","b") and then putLookup("x","c","d"),
   * lookup("x") returns "a,b".
   */
  public static void putLookup(String hiresFile, String fileName, String hiresDestName) {
    if (lookupTable == null) {
      lookupTable = new Hashtable();
      lookupTable.put(hiresFile, fileName + "," + hiresDestName);
    } else if (!lookupTable.containsKey(hiresFile)) {
      lookupTable.put(hiresFile, fileName + "," + hiresDestName);
    }
  }

  public static void removeLookup(String key) {
    if (lookupTable != null) {
      lookupTable.remove(key);
    }
  }

  /**
   * Empties the table but keeps the same object.
   */
  public static void clearLookup() {
    if (lookupTable != null) {
      lookupTable.clear();
    }
  }

  static boolean compiling = false;
  /**
   * Adds up across calls, so callers reset it to 0 before counting a tree.
   */
  public static int pageCount = 0;
  private static PageCanvas renderer;

  /**
   * An enabled Page adds one. A disabled child is skipped together with its whole subtree, and the
   * item passed in is not itself checked unless it is a Page. A category with pages that are
   * enabled, disabled, enabled adds 2.
   */
  public static void countPages(StoryItem item) {
    if (item instanceof Page) {
      if (item.isEnabled()) {
        pageCount++;
      }
      return;
    }
    List children = item.children;
    for (int i = 0; i < children.size(); i++) {
      StoryItem child = (StoryItem) children.get(i);
      if (!child.isEnabled()) {
        continue;
      }
      countPages(child);
    }
  }

  /* copies the project resources to the compile output directory */
  public final void copyCompiledResources(StoryItem compiledItem, ProjectFileManager sourceFolders) {
    String sourcePath = sourceFolders.getObjectsDir();
    String destPath = getObjectsDir();

    if (compiledItem instanceof Page) {
      String status = UiUtils.formatWithArg(Messages.getString("CompileCopyMsg"), compiledItem.getName2());
      compileWindow.setStatus(status);
      String pageimage = compiledItem.getAttribute("pageimage");
      if (pageimage != null && isInside(sourcePath, pageimage) && isInside(destPath, pageimage)) {
        File source = new File(sourcePath, pageimage);
        File destination = new File(destPath, pageimage);
        FileUtil.copyFile(source, destination);
      }
    }
    String backgroundSound = compiledItem.getAttribute("backgroundSound");
    if (backgroundSound != null && !backgroundSound.contentEquals("")
        && isInside(sourcePath, backgroundSound) && isInside(destPath, backgroundSound)) {
      File source = new File(sourcePath, backgroundSound);
      File destination = new File(destPath, backgroundSound);
      FileUtil.copyFile(source, destination);
    }
    String pageNarration = compiledItem.getAttribute("pageNarration");
    if (pageNarration != null && !pageNarration.contentEquals("")
        && isInside(sourcePath, pageNarration) && isInside(destPath, pageNarration)) {
      File source = new File(sourcePath, pageNarration);
      File destination = new File(destPath, pageNarration);
      FileUtil.copyFile(source, destination);
    }
    // The first-play file is copied only when firstVideo is true.
    boolean firstVideo = compiledItem.getBooleanAttribute("firstVideo");
    if (firstVideo) {
      String firstPlayFilename = compiledItem.getAttribute("firstPlayFilename");
      if (firstPlayFilename != null && !firstPlayFilename.contentEquals("")
          && isInside(sourcePath, firstPlayFilename) && isInside(destPath, firstPlayFilename)) {
        File source = new File(sourcePath, firstPlayFilename);
        File destination = new File(destPath, firstPlayFilename);
        FileUtil.copyFile(source, destination);
      }
    }
    // Text, image, background, embellish and stamp objects are skipped here; only other object
    // types have their files copied, and groups are walked by copyGroupResources.
    List objects = compiledItem.objects;
    for (int i = 0; i < objects.size(); i++) {
      PageObject pageObject = (PageObject) objects.get(i);
      if (pageObject instanceof GroupObject) {
        copyGroupResources((GroupObject) pageObject, sourcePath, destPath);
      } else {
        String fileName = pageObject.getProperty("fileName");
        if (fileName != null && !(pageObject instanceof TextObject) && !(pageObject instanceof ImageObject)
            && !(pageObject instanceof BackgroundObject) && !(pageObject instanceof EmbellishObject)
            && !(pageObject instanceof StampObject)
            && isInside(sourcePath, fileName) && isInside(destPath, fileName)) {
          File source = new File(sourcePath, fileName);
          File destination = new File(destPath, fileName);
          FileUtil.copyFile(source, destination);
        }
      }
    }
    List children = compiledItem.children;
    for (int i = 0; i < children.size(); i++) {
      StoryItem child = (StoryItem) children.get(i);
      copyCompiledResources(child, sourceFolders);
    }
  }

  /**
   * Applies the same type filter and folder checks to the members of a group, recursing into
   * nested groups.
   */
  private void copyGroupResources(GroupObject groupObject, String sourcePath, String destPath) {
    List children = groupObject.children;
    for (int i = 0; i < children.size(); i++) {
      PageObject pageObject = (PageObject) children.get(i);
      if (pageObject instanceof GroupObject) {
        copyGroupResources((GroupObject) pageObject, sourcePath, destPath);
      } else {
        String fileName = pageObject.getProperty("fileName");
        if (fileName != null && !(pageObject instanceof TextObject) && !(pageObject instanceof ImageObject)
            && !(pageObject instanceof BackgroundObject) && !(pageObject instanceof EmbellishObject)
            && !(pageObject instanceof StampObject)
            && isInside(sourcePath, fileName) && isInside(destPath, fileName)) {
          File source = new File(sourcePath, fileName);
          File destination = new File(destPath, fileName);
          FileUtil.copyFile(source, destination);
        }
      }
    }
  }

  /**
   * Builds the compile zip beside the project file. Entries go under mvresource/memview/ in this
   * order: the project file, user backgrounds, navigation files, then object files. File.separator
   * is used in entry names, so the separator depends on the platform. On any exception it shows
   * the error, deletes the partial zip and returns null.
   */
  static File createCompileZip(Project project, ProjectFileManager projectFolders, File projectFile) {
    File newEmbedFile = null;
    try {
      newEmbedFile = new File(projectFile.getParentFile(), Messages.getString("compZipName"));

      // Create the ZIP file
      FileInputStream in = new FileInputStream(projectFile);
      FileOutputStream fileOut = null;
      try {
        fileOut = new FileOutputStream(newEmbedFile);
        ZipOutputStream out = new ZipOutputStream(fileOut);

        // Add ZIP entries
        out.putNextEntry(new ZipEntry("mvresource" + File.separator + "memview" + File.separator + projectFile.getName()));
        ProjectFileManager.copyStream(in, out);
        addBackgroundsToZip(projectFolders, out);
        ProjectFileManager.addNavigationToZip(projectFolders, out);
        addObjectsToZip(project, projectFolders, out);

        out.closeEntry();

        // Closing the zip also closes fileOut; the second close in finally has no further effect.
        out.close();
      } finally {
        in.close();
        if (fileOut != null) {
          fileOut.close();
        }
      }

      return newEmbedFile;
    } catch (Exception ex) {
      // An IOException, including a missing project file from the FileInputStream above, gets its
      // own message.
      if (ex instanceof IOException) {
        ErrorReporter.showException(ex, "Missing project file.");
      } else {
        ErrorReporter.showException(ex);
      }
      if (newEmbedFile != null && newEmbedFile.exists()) {
        newEmbedFile.delete();
      }
    }
    return null;
  }

  /**
   * Each file in the Navigation folder goes into a flat Navigation path, except names that start
   * with ".".
   */
  private static void addNavigationToZip(ProjectFileManager projFiles, ZipOutputStream out) throws IOException {
    String separator = File.separator;
    String navigationDir = projFiles.getNavigationDir();
    String objectsPath = "mvresource" + separator + "memview" + separator + "Navigation" + separator;

    File navDir = new File(navigationDir);
    File[] files = navDir.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (!files[i].getName().startsWith(".")) {
        FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
        ZipEntry objEntry = new ZipEntry(objectsPath + files[i].getName());
        out.putNextEntry(objEntry);
        ProjectFileManager.copyStream(in, out);
        out.closeEntry();
        in.close();
      }
    }
  }

  /**
   * Only the user background folder is packed, not the category folders; entries go under
   * Backgrounds/<user folder>/.
   */
  private static void addBackgroundsToZip(ProjectFileManager projFiles, ZipOutputStream out) throws IOException {
    String separator = File.separator;
    String backgroundsDir = projFiles.getBackgroundsDir();
    String objectsPath = "mvresource" + separator + "memview" + separator + "Backgrounds"
        + separator + Messages.getString("UserBkgndDir") + separator;

    File userbackgroundDir = new File(backgroundsDir, Messages.getString("UserBkgndDir"));
    File[] files = userbackgroundDir.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (!files[i].getName().startsWith(".")) {
        FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
        ZipEntry objEntry = new ZipEntry(objectsPath + files[i].getName());
        out.putNextEntry(objEntry);
        ProjectFileManager.copyStream(in, out);
        out.closeEntry();
        in.close();
      }
    }
  }

  /**
   * For each item it adds the sound, narration and first-play files, then the object files, then
   * recurses into the children. Sounds are added even after a cancel, but cancelled is checked
   * before each object and each child, so packing stops after the current file. Pages need a
   * non-null compileWindow.
   */
  private static void addObjectsToZip(StoryItem item, ProjectFileManager folders, ZipOutputStream out) throws IOException {
    String separator = File.separator;
    String objectsPath = "mvresource" + separator + "memview" + separator + "objects" + separator;
    if (item instanceof Page) {
      String status = UiUtils.formatWithArg(Messages.getString("CompileCopyMsg"), item.getName2());
      compileWindow.setStatus(status);
    }

    String pageBackgroundSound = item.getAttribute("backgroundSound");
    if (pageBackgroundSound != null && !pageBackgroundSound.contentEquals("")
        && isInside(folders.getObjectsDir(), pageBackgroundSound)) {
      String srcPath = folders.getObjectsDir();
      FileInputStream in = new FileInputStream(srcPath + separator + pageBackgroundSound);
      ZipEntry wavZipEntry = new ZipEntry(objectsPath + pageBackgroundSound);
      out.putNextEntry(wavZipEntry);
      ProjectFileManager.copyStream(in, out);
      out.closeEntry();
      in.close();
    }

    String pageNarration = item.getAttribute("pageNarration");
    if (pageNarration != null && !pageNarration.contentEquals("")
        && isInside(folders.getObjectsDir(), pageNarration)) {
      String srcPath = folders.getObjectsDir();
      FileInputStream in = new FileInputStream(srcPath + separator + pageNarration);
      ZipEntry wavZipEntry = new ZipEntry(objectsPath + pageNarration);
      out.putNextEntry(wavZipEntry);
      ProjectFileManager.copyStream(in, out);
      out.closeEntry();
      in.close();
    }

    boolean firstVideo = item.getBooleanAttribute("firstVideo");
    if (firstVideo) {
      String firstPlayFilename = item.getAttribute("firstPlayFilename");
      if (firstPlayFilename != null && !firstPlayFilename.contentEquals("")
          && isInside(folders.getObjectsDir(), firstPlayFilename)) {
        String srcPath = folders.getObjectsDir();
        FileInputStream in = new FileInputStream(srcPath + separator + firstPlayFilename);
        ZipEntry avZipEntry = new ZipEntry(objectsPath + firstPlayFilename);
        out.putNextEntry(avZipEntry);
        ProjectFileManager.copyStream(in, out);
        out.closeEntry();
        in.close();
      }
    }

    Iterator objectsIter = item.objects.iterator();
    while (objectsIter.hasNext() && !cancelled) {
      PageObject pageObject = (PageObject) objectsIter.next();
      String objectFileName = pageObject.getProperty("fileName");
      // process objects on page; text objects are not packaged
      if ( ! (pageObject instanceof TextObject)
           && objectFileName != null
           && isInside(folders.getObjectsDir(), objectFileName)) {
        // copy the object's file into the zip
        String srcPath;
        FileInputStream in;
        ZipEntry imgZipEntry;
        // An image is packed only when its runtimeImage flag is true; every other kind is always
        // packed.
        if ( pageObject instanceof ImageObject ) {
        	if (!pageObject.getBoolean("runtimeImage")) {
        		// only images flagged as runtime images are packaged
        		continue;
        	}
        	srcPath = folders.getObjectsDir();
		    imgZipEntry = new ZipEntry(objectsPath + objectFileName);
        }
        srcPath = folders.getObjectsDir();
        imgZipEntry = new ZipEntry(objectsPath + objectFileName);
        in = new FileInputStream(srcPath + separator + objectFileName);
        // The finally block closes the input even when writing to the zip fails.
        try {
          out.putNextEntry(imgZipEntry);
          ProjectFileManager.copyStream(in, out);
          out.closeEntry();
        } finally {
          in.close();
        }
          }
    }
    Iterator childIter = item.children.iterator();
    while (childIter.hasNext() && !cancelled) {
      StoryItem compiledItem = (StoryItem) childIter.next();
      addObjectsToZip(compiledItem, folders, out);
    }
  }

  /**
   * Copies in 4096-byte chunks until read returns -1, writing into the entry that is open. It
   * closes neither stream, so callers open an entry first and close both themselves.
   */
  public static void copyStream(FileInputStream in, ZipOutputStream out) throws IOException {
    int bytesRead = 0;
    byte[] buffer = new byte[4096];
    while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1)
      out.write(buffer, 0, bytesRead);
  }

  public static int imageCount = 0;
  /** size estimate of the last compiled disc copy, in MB */
  public static int estimatedDiscSizeMb = 0;
  /**
   * Holds the dialog only while compileProject runs; saveProject and the status updates in the
   * copy and zip methods read it.
   */
  private static CompileProgressDialog compileWindow = null;
  /**
   * Public and static, so any code can set it; saveProject and the loops in addObjectsToZip check
   * it.
   */
  public static boolean cancelled = false;
  /**
   * Starts the dialog, which is Runnable, on a new thread, then shows it. Cleanup runs when
   * setVisible returns: the renderer buffer is freed and compileWindow goes back to null, so
   * saveProject again treats saves as made outside a compile.
   */
  public static void compileProject(Project project, String outputPath, ProjectFileManager sourceFolders) {
    compiling = true;
    // a compile cancelled earlier does not stop this one
    cancelled = false;

    renderer = new PageCanvas();
    // The exporting flag is set before the thread starts, so the compile work sees it from the
    // start.
    renderer.exporting = true;
    compileWindow = new CompileProgressDialog();
    compileWindow.project = project;
    compileWindow.projectPath = outputPath;
    compileWindow.packager = sourceFolders;
    compileWindow.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
    Thread compileThread = new Thread(compileWindow);
    compileThread.start();
    compileWindow.setVisible(true);
    renderer.clearPage();
    renderer.disposeBuffer();
    renderer = null;
    compileWindow.dispose();
    compileWindow = null;
    PageNavigator.collectGarbage();
  }

  /**
   * Returns true as soon as any descendant is enabled, searching depth first. Unlike countPages,
   * it also searches under disabled children, so a disabled category holding an enabled page gives
   * true. The item itself is not checked.
   */
  public static boolean hasCompilableItem(StoryItem item) {
    List children = item.children;
    for (int i = 0; i < children.size(); i++) {
      StoryItem child = (StoryItem) children.get(i);
      if (child.isEnabled()) {
        return true;
      }
      if (hasCompilableItem(child)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Hands an open zip stream to ZipProgressDialog, whose worker fills it while the dialog is
   * shown. The stream is then closed and the file returned. On failure it shows the error, closes
   * the file stream, deletes the partial file and returns null.
   */
  public final File backupProject(File zipFile) {
    File sourceFile = new File(project.getPath());
    ZipOutputStream out = null;
    FileOutputStream fileOut = null;
    File zippedFile = null;
    try {
      zippedFile = zipFile;
      fileOut = new FileOutputStream(zippedFile);
      out = new ZipOutputStream(fileOut);
      ZipProgressDialog zipWindow = new ZipProgressDialog(this, AppLauncher.mainWindow.getFrame(), out);
      zipWindow.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
      zipWindow.showStatus(Messages.getString("BackupInProgressTitle"), Messages
              .getString("BackupInProgress2"));
      zipWindow.startWorker();
      zipWindow.setVisible(true);
      // Closing writes the zip directory, so the worker must be done by the time setVisible
      // returns.
      out.close();
      return zippedFile;
    } catch (Exception ex) {
      if (ex instanceof IOException) {
        ErrorReporter.showException(ex, Messages.getString("ProjFileMissing"));
      } else {
        ErrorReporter.showException(ex);
      }
      try {
        if (fileOut != null) {
          fileOut.close();
        }
      } catch (IOException closeEx) {
        // the partial file is deleted below
      }
      if (zippedFile != null && zippedFile.exists()) {
        zippedFile.delete();
      }
    }
    return null;
  }

  // tells whether the named file resolves to a location within the directory
  private static boolean isInside(String dir, String name) {
    try {
      String base = new File(dir).getCanonicalPath();
      String path = new File(dir, name).getCanonicalPath();
      // Canonical paths resolve "..". The separator is added so a sibling such as objects2 does
      // not count: for dir /p/objects, "../objects2/x" becomes /p/objects2/x, which starts with
      // "/p/objects" but not with "/p/objects/". An empty name or "." resolves to the folder
      // itself and also gives false.
      return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException ex) {
      return false;
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    // E is erased, so the cast does nothing at run time and the original throwable escapes with
    // its own type and stack trace. Callers let E be inferred as RuntimeException.
    throw (E) thrown;
  }

}
