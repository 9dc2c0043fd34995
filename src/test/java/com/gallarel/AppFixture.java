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
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
 * AppLauncher.start runs after the check build and open the window. One window per JVM: every
 * test class shares it, in any order.
 */
public final class AppFixture {

	private static final long TIMEOUT = 30000;
	private static final long WATCHDOG = 150000;
	private static volatile long deadline;
	private static Thread watchdog;
	private static AppWindow window;
	private static Throwable failure;

	static {
		// each test JVM gets its own home: the program keeps its settings, thumbnails and documents there
		try {
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private AppFixture() {
	}

	/**
	 * Opens the main window once per JVM, closes the Starting Points dialog and returns the window.
	 * Later calls return the same window with its dialogs closed, or fail again as the first did.
	 */
	public static synchronized AppWindow start() throws Exception {
		watch();
		if (failure != null) {
			throw new AssertionError("the main window failed to start earlier", failure);
		}
		if (window == null) {
			try {
				open();
			} catch (Throwable e) {
				failure = e;
				closeDialogs();
				throw new AssertionError("the main window failed to start", e);
			}
		}
		closeDialogs();
		if (!window.isCanvasMaximized()) {
			// View > Maximize canvas: the page canvas in the window, as it is by default, when an
			// earlier run or test left the pages in separate windows (CanvasMaximized preference)
			runMenuItem(Messages.getString("Item_MaximizeCanvas"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return window.isCanvasMaximized();
				}
			});
		}
		return window;
	}

	/**
	 * A hung test must not stall the build (CI gives each test class 180 s and cannot kill a hung
	 * JVM): 150 s after the last start() the thread stacks and showing windows are printed and the
	 * JVM halts.
	 */
	private static void watch() {
		deadline = System.currentTimeMillis() + WATCHDOG;
		if (watchdog != null) {
			return;
		}
		watchdog = new Thread(new Runnable() {
			public void run() {
				while (System.currentTimeMillis() < deadline) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
				System.err.println("AppFixture: test class still running after " + WATCHDOG / 1000 + " s; windows:" + dialogTexts());
				for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					System.err.println("\"" + t.getKey().getName() + "\"");
					for (StackTraceElement e : t.getValue()) {
						System.err.println("\tat " + e);
					}
				}
				Runtime.getRuntime().halt(1);
			}
		}, "AppFixture watchdog");
		watchdog.setDaemon(true);
		watchdog.start();
	}

	private static void open() throws Exception {
		System.setProperty("gallarel.mode", System.getProperty("gallarel.mode", "FULL"));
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
			Throwable cause = made[0] instanceof InvocationTargetException ? ((Throwable) made[0]).getCause() : (Throwable) made[0];
			throw new AssertionError("main window not built" + dialogTexts(), cause);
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
	}

	public static AppWindow window() {
		return window;
	}

	/**
	 * Creates a project as File > New does: the new-project dialog gets the name and folder and
	 * OK, the page-layout chooser is closed (one blank page). A project already open is closed
	 * without saving. Returns the project file once New has ended (no dialog shows).
	 */
	public static File newProject(final File parentDir, String name) throws Exception {
		return newProject(parentDir, name, null, null);
	}

	/**
	 * The same, choosing the project type (its name as the dialog lists it, e.g.
	 * Messages.getString("CARD")) and one of its preset sizes (e.g. "5x7 in") in the dialog, or
	 * another size in inches (e.g. "8x8 in").
	 */
	public static File newProject(final File parentDir, String name, final String type, final String size) throws Exception {
		window.getProjectManager().modified = false;
		runMenuItem(Messages.getString("frame.main.menu.file.item.new.name"));
		final NewProjectDialog dlg = waitForDialog(NewProjectDialog.class);
		final JTextField[] fields = findAll(dlg, JTextField.class, new JTextField[0]);
		final String text = name;
		edt(new Runnable() {
			public void run() {
				if (type != null) {
					// the type combo comes first; choosing a type fills the size combo
					javax.swing.JComboBox[] combos = findAll(dlg, javax.swing.JComboBox.class, new javax.swing.JComboBox[0]);
					combos[0].setSelectedItem(type);
					combos[1].setSelectedItem(size);
					if (!size.equals(combos[1].getSelectedItem())) {
						// a size that the type has no preset of goes in the width and height spinners
						javax.swing.JSpinner[] spinners = findAll(dlg, javax.swing.JSpinner.class, new javax.swing.JSpinner[0]);
						String[] inches = size.split("[x ]");
						spinners[0].setValue(Double.valueOf(inches[0]));
						spinners[1].setValue(Double.valueOf(inches[1]));
					}
				}
				for (JTextField f : fields) {
					if (f instanceof JFormattedTextField) {
						continue; // the size spinners
					}
					f.setText(f.isEditable() ? text : parentDir.getAbsolutePath());
					if (f.isEditable()) {
						// the key release that enables OK, handed to the field's listeners (not
						// through the focus manager, which may hold key events back)
						KeyEvent typed = new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
						for (java.awt.event.KeyListener l : f.getKeyListeners()) {
							l.keyReleased(typed);
						}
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
				if (pc.project == null || window.getPageStrip().getList().getModel().getSize() == 0) {
					return false;
				}
				// the first save's progress dialog closes when New is done
				for (Window w : Window.getWindows()) {
					if (w != window.getFrame() && w.isShowing()) {
						return false;
					}
				}
				return true;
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
		edt(CLOSE_DIALOGS);
	}

	private static final Runnable CLOSE_DIALOGS = new Runnable() {
		public void run() {
			for (Window w : Window.getWindows()) {
				if ((window == null || w != window.getFrame()) && w.isShowing()) {
					w.dispose();
				}
			}
		}
	};

	/**
	 * Closes the dialogs and the project without saving. The window stays open for the next test
	 * class: the program keeps one main window (and one splash) per process.
	 */
	public static synchronized void shutdown() throws Exception {
		if (window == null) {
			return;
		}
		closeDialogs();
		boolean open = window.getProjectManager().project != null;
		edt(new Runnable() {
			public void run() {
				window.getProjectManager().modified = false;
				ServiceLocator.get(CloseProjectAction.class).perform();
			}
		});
		if (open) {
			// with the project closed the program offers the Starting Points again (unless the
			// close itself failed, e.g. on a test's deleted project folder)
			poll(new Callable<Boolean>() {
				public Boolean call() {
					for (Window w : Window.getWindows()) {
						if (w instanceof DiscChooser && w.isShowing()) {
							return true;
						}
					}
					return false;
				}
			}, 10000);
		}
		closeDialogs();
	}

	/**
	 * Runs the task on the event thread and waits for it; its exceptions are rethrown. If it has
	 * not ended after 30 seconds (a modal dialog it opened waits for an answer), the dialogs that
	 * show are closed and the test fails naming them.
	 */
	public static void edt(final Runnable task) throws Exception {
		final Throwable[] error = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Throwable e) {
					error[0] = e;
				} finally {
					done.countDown();
				}
			}
		});
		if (!done.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
			String shown = dialogTexts();
			SwingUtilities.invokeLater(CLOSE_DIALOGS);
			throw new AssertionError("the event thread is held" + shown);
		}
		if (error[0] instanceof Exception) {
			throw (Exception) error[0];
		}
		if (error[0] != null) {
			throw (Error) error[0];
		}
	}

	/** Polls the condition (on the event thread) until it holds, failing after 30 seconds. */
	public static void waitFor(final Callable<Boolean> condition) throws Exception {
		if (!poll(condition, TIMEOUT)) {
			throw new AssertionError("timed out" + dialogTexts());
		}
	}

	private static boolean poll(final Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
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
			if (ok[0] || System.currentTimeMillis() > end) {
				return ok[0];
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
				for (javax.swing.text.JTextComponent t : findAll(w, javax.swing.text.JTextComponent.class, new javax.swing.text.JTextComponent[0])) {
					String text = t.getText();
					if (text != null && text.length() > 0) {
						b.append(" | ").append(text.length() > 3000 ? text.substring(0, 3000) : text);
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

	/** The first component of the type in c's tree, c itself included, or null. */
	public static <T> T find(Component c, Class<T> type) {
		java.util.List<T> list = new java.util.ArrayList<T>();
		collect(c, type, list);
		return list.isEmpty() ? null : list.get(0);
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
