package com.gallarel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.SplashScreen;
import com.gallarel.util.BlendCompositeTypeLoader;
import com.gallarel.util.ImageTypeLoader;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.TypeLoaderFactory;
import org.jdesktop.fuse.swing.SwingModule;
import org.junit.Test;

/**
 * Behind the product-key check (gallarel.mode set, as the check does), the main window is built
 * by class name as AppLauncher builds it and shown as RestartRunnable shows it.
 */
public class MainFrameTest {

	private AppWindow window;

	@Test
	public void mainWindowOpensWithMenusToolbarStripCanvasAndSidePanels() throws Exception {
		System.setProperty("gallarel.mode", "FULL");
		TypeLoaderFactory.addTypeLoader(new ImageTypeLoader());
		ResourceInjector.addModule(new SwingModule());
		TypeLoaderFactory.addTypeLoader(new BlendCompositeTypeLoader());
		ResourceInjector.get().load(AppLauncher.class, new String[] { "/com/gallarel/framework/resource/baseTheme.properties" });
		ResourceInjector.get().load(AppLauncher.class, new String[] { "/com/gallarel/res/ui.theme" });
		ResourceInjector.get("images").load(AppLauncher.class, new String[] { "/com/gallarel/framework/resource/baseImages.properties" });
		ResourceInjector.get("images").load(AppLauncher.class, new String[] { "/images/images.properties" });
		AppLauncher.splash = SplashScreen.showSplash(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					window = (AppWindow) Class.forName("Application").getConstructor().newInstance();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				AppLauncher.mainWindow = window;
				AppContext.instance = AppContext.mainWindow = window;
				AppLauncher.splash.setVisible(false);
				window.getFrame().setVisible(true);
			}
		});

		assertTrue(window.getFrame().isShowing());
		JMenuBar bar = window.getFrame().getJMenuBar();
		// File, Edit, Arrange, Insert, View, Check Album, Finalize, Window, Help
		assertEquals(9, bar.getMenuCount());
		assertEquals(Messages.getString("Menu.File"), bar.getMenu(0).getText());
		assertEquals(Messages.getString("Menu.Help"), bar.getMenu(8).getText());
		assertTrue(window.getFileMenu().getItemCount() > 0);
		assertNotNull(window.getProjectManager());
		assertTrue(window.getPrimaryView().isShowing());
		assertTrue(((Component) window.getToolPalette()).isShowing());
		assertTrue(window.getToolBar().getPanel().isShowing());
	}
}
