package com.gallarel;

import com.gallarel.action.CloseProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.dlog.DiscChooser;
import com.gallarel.dlog.NewProjectDialog;
import com.gallarel.dlog.TemplateChooserDialog;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.SplashScreen;
import com.gallarel.util.BlendCompositeTypeLoader;
import com.gallarel.util.ImageTypeLoader;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.TypeLoaderFactory;
import org.jdesktop.fuse.swing.SwingModule;

/**
 * The main window for tests, started behind the product-key check: gallarel.mode is set as the
 * check sets it when an installed key is found (no key is written anywhere), then the steps that
 * AppLauncher.start runs after the check build and open the window. One window per JVM.
 */
public final class AppFixture {

	private static final long TIMEOUT = 30000;
	private static boolean resourcesLoaded;
	private static AppWindow window;

	private AppFixture() {
	}

	/** Opens the main window (once), closes the Starting Points dialog and returns the window. */
	public static synchronized AppWindow start() throws Exception {
		if (window != null) {
			closeDialogs();
			return window;
		}
		System.setProperty("gallarel.mode", System.getProperty("gallarel.mode", "FULL"));
		if (!resourcesLoaded) {
			// logging, theme and look and feel, as AppLauncher.start loads them
			AppLauncher.configureLogging(0);
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(ImageIcon.class, Icon.class));
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(BufferedImage.class, Image.class));
			ResourceInjector.addModule(new SwingModule());
			TypeLoaderFactory.addTypeLoader(new BlendCompositeTypeLoader());
			ResourceInjector.get().load(AppLauncher.class, new String[] { "/com/gallarel/framework/resource/baseTheme.properties" });
			ResourceInjector.get().load(AppLauncher.class, new String[] { "/com/gallarel/res/ui.theme" });
			ResourceInjector.get("images").load(AppLauncher.class, new String[] { "/com/gallarel/framework/resource/baseImages.properties" });
			ResourceInjector.get("images").load(AppLauncher.class, new String[] { "/images/images.properties" });
			UIManager.put("JFileChooser.packageIsTraversable", "never");
			String laf = ResourceInjector.get().getLoader().get("common.lafClassName");
			UIManager.setLookAndFeel(laf != null ? laf : UIManager.getSystemLookAndFeelClassName());
			resourcesLoaded = true;
		}
		AppLauncher.splash = SplashScreen.showSplash(UiUtils.loadImage("splash"));
		String steps = Messages.getString("feedback.steps");
		AppLauncher.splash.setMaximum(steps != null ? Integer.parseInt(steps) : 23);
		AppLauncher.startupState = 1;
		// built off the test thread, so that an error dialog shown while it is built fails the test
		final Object[] made = new Object[1];
		Thread builder = new Thread(new Runnable() {
			public void run() {
				try {
					made[0] = Class.forName("Application").getConstructor().newInstance();
				} catch (Throwable e) {
					made[0] = e;
				}
			}
		});
		builder.start();
		builder.join(TIMEOUT);
		if (!(made[0] instanceof AppWindow)) {
			String shown = dialogTexts();
			closeDialogs();
			Throwable cause = made[0] instanceof InvocationTargetException ? ((Throwable) made[0]).getCause() : (Throwable) made[0];
			throw new AssertionError("main window not built" + shown, cause);
		}
		AppLauncher.mainWindow = (AppWindow) made[0];
		AppContext.instance = AppContext.mainWindow = AppLauncher.mainWindow;
		window = AppLauncher.mainWindow;
		// RestartRunnable hides the splash, shows the window and, with no arguments, the start page
		Constructor c = Class.forName("com.gallarel.framework.RestartRunnable").getDeclaredConstructor(String[].class);
		c.setAccessible(true);
		SwingUtilities.invokeLater((Runnable) c.newInstance(new Object[] { new String[0] }));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.getFrame().isShowing();
			}
		});
		waitForDialog(DiscChooser.class);
		closeDialogs();
		return window;
	}

	public static AppWindow window() {
		return window;
	}

	/**
	 * Creates a project as File > New does: the new-project dialog gets the name and folder and
	 * OK, the page-layout chooser is closed (one blank page). A project already open is closed
	 * without saving. Returns the project file.
	 */
	public static File newProject(final File parentDir, String name) throws Exception {
		window.getProjectManager().modified = false;
		runMenuItem(Messages.getString("frame.main.menu.file.item.new.name"));
		final NewProjectDialog dlg = waitForDialog(NewProjectDialog.class);
		final JTextField[] fields = findAll(dlg, JTextField.class, new JTextField[0]);
		final String text = name;
		edt(new Runnable() {
			public void run() {
				for (JTextField f : fields) {
					if (f instanceof JFormattedTextField) {
						continue; // the size spinners
					}
					f.setText(f.isEditable() ? text : parentDir.getAbsolutePath());
					if (f.isEditable()) {
						f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
					}
				}
				click(dlg, Messages.getString("OK"));
			}
		});
		final TemplateChooserDialog chooser = waitForDialog(TemplateChooserDialog.class);
		edt(new Runnable() {
			public void run() {
				chooser.setVisible(false);
			}
		});
		final ProjectController pc = window.getProjectManager();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pc.project != null && window.getToolPalette().getList().getModel().getSize() > 0;
			}
		});
		return pc.projectFile;
	}

	/**
	 * Clicks (later, on the event thread, so a modal dialog it opens does not block the test) the
	 * menu item, or else the toolbar button, whose name, action command or text is the given one.
	 */
	public static AbstractButton runMenuItem(String commandOrText) throws Exception {
		AbstractButton b = find(window.getFrame().getJMenuBar(), commandOrText);
		if (b == null) {
			b = find(window.getFrame().getContentPane(), commandOrText);
		}
		if (b == null) {
			throw new AssertionError("no menu item or button " + commandOrText);
		}
		final AbstractButton button = b;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
		return button;
	}

	/** Waits until a window of the given class shows, and returns it. */
	public static <T extends Window> T waitForDialog(final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) {
						found[0] = w;
						return true;
					}
				}
				return false;
			}
		});
		return type.cast(found[0]);
	}

	/** Closes every window that shows besides the main window. */
	public static void closeDialogs() throws Exception {
		edt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if ((window == null || w != window.getFrame()) && w.isShowing()) {
						w.dispose();
					}
				}
			}
		});
	}

	/** Closes the dialogs and the project without saving, and disposes of the main window. */
	public static synchronized void shutdown() throws Exception {
		if (window == null) {
			return;
		}
		closeDialogs();
		edt(new Runnable() {
			public void run() {
				window.getProjectManager().modified = false;
				ServiceLocator.get(CloseProjectAction.class).perform();
				window.getFrame().dispose();
			}
		});
		window = null;
	}

	/** Runs the task on the event thread and waits for it; its exceptions are rethrown. */
	public static void edt(Runnable task) throws Exception {
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw (Error) e.getCause();
		}
	}

	/** Polls the condition (on the event thread) until it holds, failing after 30 seconds. */
	public static void waitFor(final Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		final boolean[] ok = new boolean[1];
		while (true) {
			edt(new Runnable() {
				public void run() {
					try {
						ok[0] = condition.call();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
			if (ok[0]) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out" + dialogTexts());
			}
			Thread.sleep(100);
		}
	}

	/** The titles and labels of the windows that show, for failure messages. */
	private static String dialogTexts() {
		StringBuilder b = new StringBuilder();
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && (window == null || w != window.getFrame())) {
				b.append("\n  window ").append(w.getClass().getName());
				if (w instanceof java.awt.Dialog) {
					b.append(" \"").append(((java.awt.Dialog) w).getTitle()).append('"');
				}
				for (javax.swing.JLabel l : findAll(w, javax.swing.JLabel.class, new javax.swing.JLabel[0])) {
					if (l.getText() != null && l.getText().length() > 0) {
						b.append(" | ").append(l.getText());
					}
				}
			}
		}
		return b.toString();
	}

	private static void click(Container c, String text) {
		AbstractButton b = find(c, text);
		if (b == null || !(b instanceof JButton)) {
			throw new AssertionError("no button " + text);
		}
		b.doClick(0);
	}

	private static AbstractButton find(Component c, String key) {
		if (c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) c;
			if (key.equals(b.getName()) || key.equals(b.getActionCommand()) || key.equals(b.getText())) {
				return b;
			}
		}
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			AbstractButton b = find(child, key);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static <T> T[] findAll(Component c, Class<T> type, T[] none) {
		java.util.List<T> list = new java.util.ArrayList<T>();
		collect(c, type, list);
		return list.toArray(none);
	}

	private static <T> void collect(Component c, Class<T> type, java.util.List<T> list) {
		if (type.isInstance(c)) {
			list.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, list);
			}
		}
	}
}
