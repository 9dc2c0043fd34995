/*
 * Each test builds the same small project, saves it with ProjectFileManager.saveProject into a
 * fresh temporary folder and checks what loadProject reads back. buildProject makes one section
 * holding two pages with fixed ids: Beach, with a shape and a link, and Hills, with a locked
 * image. The tests cover a plain save, a save while the static cancelled flag is raised, and an
 * export save with a disabled page. The last test removes unused files from the project's objects
 * folder. cancelled is static and shared by every caller, so the test that raises it lowers it
 * again in a finally block.
 */
package com.gallarel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectFileManagerTest {

    /**
     * A new folder for each test, deleted afterwards, so files saved by one test are never read by
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A project with a section, two pages and their objects, as the editor builds it. */
    static Project buildProject(File file) {
        Project project = ProjectFileManager.createProject();
        project.setPath(file.getAbsolutePath());
        project.setAttribute2("title", "Summer");
        // The cast relies on createProject giving a project whose first child is a Category
        // section.
        Category section = (Category) project.children.get(0);

        Page beach = new Page("Beach", section, true);
        // The ids 1001 and 1002 are the ones the first test expects in getPageIds after reopening.
        beach.setAttribute2("id", "1001");
        ShapeObject shape = new ShapeObject(beach);
        shape.setBounds(new Rectangle(10, 20, 300, 200));
        shape.setProperty("fillColor", "-65536");
        beach.addObject(shape);
        LinkObject link = new LinkObject(beach);
        link.setBounds(new Rectangle(5, 5, 50, 40));
        beach.addObject(link);
        section.addChild(beach);

        Page hills = new Page("Hills", section, true);
        hills.setAttribute2("id", "1002");
        ImageObject image = new ImageObject(hills);
        image.setProperty("fileName", "photo.jpg");
        image.setLocked(true);
        hills.addObject(image);
        section.addChild(hills);
        return project;
    }

    @Test
    public void savedProjectReopensWithItsPagesAndObjects() throws Exception {
        File file = new File(tmp.newFolder("Trip"), "Trip.mbk");
        // The last argument false is the ordinary save; the export test passes true.
        ProjectFileManager.saveProject(buildProject(file), file, false);

        Project reopened = ProjectFileManager.loadProject(file);

        assertEquals("Summer", reopened.getAttribute("title"));
        Category section = (Category) reopened.children.get(0);
        assertEquals(2, section.children.size());
        Page beach = (Page) section.children.get(0);
        assertEquals("Beach", beach.getName2());
        // Object order survives the round trip: the shape is read at index 0 and the link at index
        // 1.
        assertEquals(2, beach.objects.size());
        ShapeObject shape = (ShapeObject) beach.objects.get(0);
        assertEquals(new Rectangle(10, 20, 300, 200), shape.getBounds2());
        assertEquals(-65536, shape.getInt("fillColor"));
        assertTrue(beach.objects.get(1) instanceof LinkObject);
        Page hills = (Page) section.children.get(1);
        ImageObject image = (ImageObject) hills.objects.get(0);
        assertEquals("photo.jpg", image.getProperty("fileName"));
        assertTrue(image.isLocked());
        // the ids of the loaded pages are taken, so new pages get other ones
        assertTrue(reopened.getPageIds().containsKey("1001"));
        assertTrue(reopened.getPageIds().containsKey("1002"));
    }

    @Test
    public void saveAfterACancelledCompileKeepsThePages() throws Exception {
        File file = new File(tmp.newFolder("Trip"), "Trip.mbk");
        // the compile dialog's Cancel button raised the flag; the compile has ended
        ProjectFileManager.cancelled = true;
        // try/finally lowers the flag even when the save throws, so later tests do not start with
        // it raised.
        try {
            ProjectFileManager.saveProject(buildProject(file), file, false);
        } finally {
            ProjectFileManager.cancelled = false;
        }

        Category section = (Category) ProjectFileManager.loadProject(file).children.get(0);
        assertEquals(2, section.children.size());
        assertEquals("Hills", ((Page) section.children.get(1)).getName2());
    }

    @Test
    public void exportLeavesOutDisabledPages() throws Exception {
        File file = new File(tmp.newFolder("Trip"), "Trip.mbk");
        Project project = buildProject(file);
        Category section = (Category) project.children.get(0);
        ((Page) section.children.get(1)).setEnabled(false);

        // Export mode, with Hills disabled at the line above, must write only Beach, so one page
        // comes back.
        ProjectFileManager.saveProject(project, file, true);

        Category exported = (Category) ProjectFileManager.loadProject(file).children.get(0);
        assertEquals(1, exported.children.size());
        assertEquals("Beach", ((Page) exported.children.get(0)).getName2());
    }

    @Test
    public void unusedObjectFilesArePurged() throws Exception {
        File file = new File(tmp.newFolder("Trip"), "Trip.mbk");
        Project project = buildProject(file);
        File objects = new File(project.folders.getObjectsDir());
        File used = new File(objects, "photo.jpg");
        File unused = new File(objects, "old.jpg");
        // createNewFile returns false for a file that already exists, so these asserts show that
        // both files are new.
        assertTrue(used.createNewFile());
        assertTrue(unused.createNewFile());

        // photo.jpg is the fileName of the Hills image and must stay; old.jpg is named by no
        // object and must go.
        project.folders.purgeUnusedObjects();

        assertTrue(used.exists());
        assertTrue(!unused.exists());
        assertNull(ProjectFileManager.lookup("photo.jpg"));
    }
}
