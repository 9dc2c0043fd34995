package com.gallarel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallarel.AppFixture;
import com.gallarel.framework.SplashLauncher;
import com.gallarel.framework.ui.MarqueeSelectionController;
import com.gallarel.model.Category;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Viewer started as `Viewer <project file>` starts it, on a project saved by the program:
 * its start-up questions answered, the control bar's Next turns the page, a page link goes to its
 * page, and the control bar's exit ends it while the page's music plays. Needs a display.
 */
public class ViewerReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensSavedProjectTurnsThePageFollowsALinkAndExitsWhileMusicPlays() throws Exception {
        // a project of two pages, saved with the default navigation bar as File > New makes it
        Project project = ProjectFileManager.createProject();
        project.setAttribute2("projectname", "Holiday");
        Category pages = (Category) project.children.get(0);
        String[] ids = new String[2];
        Page[] made = new Page[2];
        for (int i = 0; i < ids.length; i++) {
            Page page = made[i] = new Page("Page " + (i + 1), pages, true);
            ids[i] = project.newPageId();
            page.setAttribute2("id", ids[i]);
            project.registerPageId(ids[i]);
            pages.addChild(page);
        }
        final File file = folder.newFile("Holiday.sb4");
        project.setPath(file.getPath());
        // music on page 1 (20 s of a tone), a link on page 2 to page 1
        File objects = new File(project.folders.getObjectsDir());
        objects.mkdirs();
        byte[] tone = new byte[160000];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (byte) (40 * Math.sin(i / 4.0));
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone), new AudioFormat(8000f, 8, 1, true, false), tone.length),
                AudioFileFormat.Type.WAVE, new File(objects, "song.wav"));
        made[0].setAttribute2("backgroundSound", "song.wav");
        made[0].setAttribute2("backgroundSoundName", "song.wav");
        LinkObject link = new LinkObject(made[1]);
        link.setBounds(new Rectangle(50, 50, 200, 100));
        link.setInt("type", 2);
        link.setProperty("link", ids[0]);
        made[1].addObject(link);
        MarqueeSelectionController.resetNavigationDefaults(project, null);
        ProjectFileManager.saveProject(project, file, false);

        // Viewer (default package) is reached by name
        final java.lang.reflect.Method main = Class.forName("Viewer").getMethod("main", String[].class);
        Thread viewer = new Thread(new Runnable() {
            public void run() {
                try {
                    main.invoke(null, (Object) new String[] { file.getPath() });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        viewer.start();
        // the screen size offer (shown only where the screen has 800x600 or 1024x768 modes), then
        // the autoplay prompt
        while (!answer(Messages.getString("Screen_DontChange"), UIManager.getString("OptionPane.noButtonText"))) {
        }
        viewer.join(30000);
        assertFalse("the Viewer is still starting", viewer.isAlive());

        final BookViewPanel view = SplashLauncher.app.getBookView();
        assertEquals(ids[0], view.pageController.currentPageId());
        // the pointer on the bottom strip of the page shows the control bar; click its Next
        AppFixture.edt(new Runnable() {
            public void run() {
                view.pageView.dispatchEvent(new MouseEvent(view.pageView, MouseEvent.MOUSE_MOVED,
                        System.currentTimeMillis(), 0, 100, 590, 0, false));
                JButton next = view.controlBar.playButton;
                assertEquals(Messages.getString("TT_NextPage"), next.getToolTipText());
                assertTrue(next.isShowing());
                next.doClick(0);
            }
        });
        assertEquals(ids[1], view.pageController.currentPageId());
        // a click on the link goes to page 1, whose music plays again
        AppFixture.edt(new Runnable() {
            public void run() {
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                    view.pageView.dispatchEvent(new MouseEvent(view.pageView, id, System.currentTimeMillis(),
                            MouseEvent.BUTTON1_MASK, 100, 100, 1, false, MouseEvent.BUTTON1));
                }
            }
        });
        assertEquals(ids[0], view.pageController.currentPageId());
        assertTrue(view.navigator.getPrimaryTrack().playing);
        // after a while of music the control bar's exit fades it out and ends the program (its
        // System.exit, refused here, is the end)
        Thread.sleep(2000);
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppFixture.edt(new Runnable() {
                public void run() {
                    try {
                        view.controlBar.historyButton.doClick(0);
                    } finally {
                        SplashLauncher.frame.dispose();
                    }
                }
            });
            fail("the Viewer did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void theEmptyHalfOfASpreadFollowsNoLinkOfThePageBefore() throws Exception {
        String[] ids = new String[2];
        PageNavigator pages = twoPages(true, ids, 2);
        // the next spread of a two-page book in double-page view: its left half is empty
        pages.nextPage();
        assertNull(pages.showCurrentPage());
        pages.pressAt(100, 100);
        pages.releaseAt(100, 100);
        assertNull(pages.currentPageId());
        assertEquals("", pages.listFileNames());
    }

    @Test
    public void theTipOfOverlappingLinksIsThatOfTheLinkAClickFollows() throws Exception {
        String[] ids = new String[2];
        PageNavigator pages = twoPages(false, ids, 1, 2);
        assertEquals("To page 2", pages.tooltipAt(100, 100));
        pages.pressAt(100, 100);
        pages.releaseAt(100, 100);
        assertEquals(ids[1], pages.currentPageId());
    }

    /**
     * The page navigator of a viewer's book view on a book of two pages, the first holding a page
     * link to each of the given page numbers, all on one spot, with the tip "To page n".
     */
    private static PageNavigator twoPages(boolean doublePage, String[] ids, int... targets) {
        Project project = ProjectFileManager.createProject();
        Category pages = (Category) project.children.get(0);
        Page[] made = new Page[2];
        for (int i = 0; i < made.length; i++) {
            made[i] = new Page("Page " + (i + 1), pages, true);
            ids[i] = project.newPageId();
            made[i].setAttribute2("id", ids[i]);
            pages.addChild(made[i]);
        }
        for (int target : targets) {
            LinkObject link = new LinkObject(made[0]);
            link.setBounds(new Rectangle(50, 50, 200, 100));
            link.setInt("type", 2);
            link.setProperty("link", ids[target - 1]);
            link.setProperty("tooltip", "To page " + target);
            made[0].addObject(link);
        }
        PageNavigator navigator = new PageNavigator(new BookViewPanel(false));
        navigator.doublePage = doublePage;
        navigator.load(project);
        return navigator;
    }

    /**
     * Waits for a dialog with one of the buttons and clicks it; true when it was the last one.
     */
    private static boolean answer(final String... buttons) throws Exception {
        final JButton[] found = new JButton[1];
        AppFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        for (String text : buttons) {
                            found[0] = find(w, text);
                            if (found[0] != null) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
        AppFixture.edt(new Runnable() {
            public void run() {
                found[0].doClick(0);
            }
        });
        return found[0].getText().equals(buttons[buttons.length - 1]);
    }

    private static JButton find(Component c, String text) {
        if (c instanceof JButton && text.equals(((JButton) c).getText())) {
            return (JButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JButton b = find(child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
