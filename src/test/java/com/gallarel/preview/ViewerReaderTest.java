package com.gallarel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.framework.ApplicationHost;
import com.gallarel.framework.SplashLauncher;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.InitQuicktime;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Viewer's reader, built the way SplashLauncher builds it, opens a project saved by the main
 * program, shows its first page with its music and turns the pages. Needs a display (xvfb-run).
 */
public class ViewerReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensSavedProjectAndTurnsPages() throws Exception {
        Project project = ProjectFileManager.createProject();
        project.setAttribute2("projectname", "Holiday");
        Category pages = (Category) project.children.get(0);
        String[] ids = new String[3];
        for (int i = 0; i < ids.length; i++) {
            Page page = new Page("Page " + (i + 1), pages, true);
            ids[i] = project.newPageId();
            page.setAttribute2("id", ids[i]);
            project.registerPageId(ids[i]);
            pages.addChild(page);
        }
        Page first = (Page) pages.children.get(0);
        first.setAttribute2("backgroundSound", "music.wav");
        first.setAttribute2("backgroundSoundName", "Music");
        File file = folder.newFile("holiday.mbk");
        ProjectFileManager.saveProject(project, file, false);
        writeSound(new File(folder.getRoot(), "objects/music.wav"));

        InitQuicktime.initialize();
        SplashLauncher.frame = new JFrame();
        ApplicationHost app = (ApplicationHost) Class.forName("Viewer").getConstructor().newInstance();
        SplashLauncher.frame.add((JPanel) app);
        assertTrue(app.hasOption(file.getPath()));
        assertEquals("Holiday", app.getDocument().getAttribute("projectname"));
        app.refreshViews();

        BookViewPanel view = app.getPageMenu();
        assertEquals(ids[0], view.pageController.currentPageId());
        assertTrue(view.navigator.getPrimaryTrack().playing);
        view.nextPage();
        view.nextPage();
        assertEquals(ids[2], view.pageController.currentPageId());
        view.nextPage();
        assertEquals(ids[0], view.pageController.currentPageId());
        view.previousPage();
        assertEquals(ids[2], view.pageController.currentPageId());
        view.goBack();
        assertEquals(ids[0], view.pageController.currentPageId());
    }

    private static void writeSound(File file) throws Exception {
        file.getParentFile().mkdirs();
        AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
        byte[] samples = new byte[40000];
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length);
        AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
    }
}
