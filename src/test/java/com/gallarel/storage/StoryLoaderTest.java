/*
 * Builds a one-page project whose page holds a single link, saves it in export mode and encrypts
 * the saved file with FileEncryptor into memview.sv4 beside it. StoryLoader.loadProject then opens
 * that encrypted copy, not the .mbk. The page name and the link's bounds must come through both
 * the save and the encryption.
 */
package com.gallarel.storage;

import static org.junit.Assert.assertEquals;

import com.gallarel.model.Category;
import com.gallarel.model.FileEncryptor;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;

import java.awt.Rectangle;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StoryLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The disc copy written by the compile job (brief save: pages and their link hotspots, the rest
     * is in the page image) opens in the Viewer with the same pages.
     */
    @Test
    public void viewerOpensTheEncryptedDiscCopy() throws Exception {
        File dir = tmp.newFolder("Trip");
        File file = new File(dir, "Trip.mbk");
        Project project = ProjectFileManager.createProject();
        project.setPath(file.getAbsolutePath());
        Category section = (Category) project.children.get(0);
        Page page = new Page("Beach", section, true);
        LinkObject link = new LinkObject(page);
        link.setBounds(new Rectangle(1, 2, 3, 4));
        page.addObject(link);
        section.addChild(page);
        // The save must finish first, because encryptFile reads the written .mbk to make the copy.
        ProjectFileManager.saveProject(project, file, true);
        File discCopy = new File(dir, "memview.sv4");
        FileEncryptor.encryptFile(file.getAbsolutePath(), discCopy.getAbsolutePath());

        Project shown = StoryLoader.loadProject(discCopy);

        Page beach = (Page) ((Category) shown.children.get(0)).children.get(0);
        assertEquals("Beach", beach.getName2());
        // The odd values 1, 2, 3, 4 make any swapped or dropped coordinate show up in the compare.
        assertEquals(new Rectangle(1, 2, 3, 4), ((LinkObject) beach.objects.get(0)).getBounds2());
    }
}
