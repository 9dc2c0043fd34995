/*
 * Tests the backgrounds list by scanning a temporary folder with three files and waiting for
 * thumbnails. The folder holds a normal image, a hidden image and a text file. The list's
 * extension filter and its scan must leave only the normal image, named by absolute path, with an
 * icon no wider than 128 pixels and not flagged. The UI theme is loaded once for the class, and
 * the main window is replaced by a proxy so the list runs without the application.
 */
package com.gallarel.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;

import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.swing.SwingModule;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.ListItem;

/**
 * The backgrounds gallery shows the images of a chosen folder: the files its filter accepts, each
 * with a thumbnail, and the folder's name as the category.
 */
public class BackgroundListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void loadTheme() {
        // The theme resources are injected once, before any list is built.
        ResourceInjector.addModule(new SwingModule());
        ResourceInjector.get().load(AppLauncher.class, new String[] { "/com/gallarel/res/ui.theme" });
    }

    @Test
    public void loadingAFolderListsItsAcceptedImagesWithThumbnails() throws Exception {
        // The proxy answers false for every boolean method and null for all others, so list code
        // can consult the main window with no application running.
        AppLauncher.mainWindow = (AppWindow) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AppWindow.class}, (proxy, method, args) ->
                method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        File dir = tmp.newFolder("Paper");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "sky.png"));
        // The hidden file is a valid png, so excluding it must come from the scan rather than the
        // filter.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(dir, ".hidden.png"));
        new FileWriter(new File(dir, "notes.txt")).close();

        BackgroundList list = new BackgroundList(null, false, false, false);
        list.setFileFilter(new ExtensionFileFilter(new String[] {"png", "jpg"}));
        // Calling run directly scans on this thread, so the list is filled before the next line.
        new DirectoryScanThread(list, dir.getAbsolutePath()).run();
        ThumbnailLoader loader = list.thumbnailLoader;
        // Thumbnails may load on a separate thread; this waits for it for up to ten seconds.
        if (loader != null) {
            loader.join(10000);
        }

        assertEquals("Paper", list.rootPath);
        assertEquals(1, list.listModel.getSize());
        ListItem item = (ListItem) list.listModel.getElementAt(0);
        assertEquals(new File(dir, "sky.png").getAbsolutePath(), item.getName());
        assertNotNull(item.getIcon());
        assertTrue(item.getIcon().getIconWidth() <= 128);
        assertFalse(item.isFlagged());
    }
}
