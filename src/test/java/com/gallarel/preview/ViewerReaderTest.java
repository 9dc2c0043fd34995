package com.gallarel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.framework.SplashLauncher;
import com.gallarel.framework.ui.ViewportController;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Viewer started as `Viewer <project file>` starts it, on a project saved by the program:
 * its start-up questions answered, the control bar's Next turns the page. Needs a display.
 */
public class ViewerReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensSavedProjectAndTurnsThePageWithNext() throws Exception {
        // a project of two pages, saved with the default navigation bar as File > New makes it
        Project project = ProjectFileManager.createProject();
        project.setAttribute2("projectname", "Holiday");
        Category pages = (Category) project.children.get(0);
        String[] ids = new String[2];
        for (int i = 0; i < ids.length; i++) {
            Page page = new Page("Page " + (i + 1), pages, true);
            ids[i] = project.newPageId();
            page.setAttribute2("id", ids[i]);
            project.registerPageId(ids[i]);
            pages.addChild(page);
        }
        final File file = folder.newFile("Holiday.sb4");
        project.setPath(file.getPath());
        ViewportController.resetNavigationDefaults(project, null);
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

        final BookViewPanel view = SplashLauncher.app.getPageMenu();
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
        AppFixture.edt(new Runnable() {
            public void run() {
                view.stopAutoPlay();
                SplashLauncher.frame.dispose();
            }
        });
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
