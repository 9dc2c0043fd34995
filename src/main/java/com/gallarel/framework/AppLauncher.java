/*
 * Starts the application and holds its shared startup state. start configures log4j, registers
 * resource type loaders, loads theme and image resources, and sets the look and feel. It then
 * enforces a product key when that feature flag is on, shows a splash, builds the main window by
 * reflection and queues the rest of startup on the event dispatch thread. The public static fields
 * publish the window, splash and log level to other classes; openProjectFile polls mainWindow, and
 * configureLogging can switch levels later.
 */
package com.gallarel.framework;

import com.install4j.api.launcher.StartupNotification;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.SplashScreen;
import com.gallarel.util.BlendCompositeTypeLoader;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ImageTypeLoader;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.ResourceLoader;
import org.jdesktop.fuse.TypeLoaderFactory;
import org.jdesktop.fuse.swing.SwingModule;

public class AppLauncher {
	private static Logger logger = Logger.getLogger(AppLauncher.class);
	public static void start(String className, String[] args) {
		// Only the exact value ERROR, or an unset property, selects the error configuration; any
		// other value, including lowercase error, selects debug.
		String level = System.getProperty("logger.level", "ERROR");
		if (level.equals("ERROR")) {
			configureLogging(0);
		} else {
			configureLogging(1);
		}
		// Any exception in this block is reported and startup continues with whatever was already
		// loaded, so a bad theme file or look and feel does not stop the launch.
		try {
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(ImageIcon.class, Icon.class));
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(BufferedImage.class, Image.class));
			ResourceInjector.addModule(new SwingModule());
			TypeLoaderFactory.addTypeLoader(new BlendCompositeTypeLoader());
			ResourceInjector.get().load(AppLauncher.class, new String[]{"/com/gallarel/framework/resource/baseTheme.properties"});
			ResourceInjector.get().load(AppLauncher.class, new String[]{"/com/gallarel/res/ui.theme"});
			ResourceInjector.get("images").load(AppLauncher.class, new String[]{"/com/gallarel/framework/resource/baseImages.properties"});
			ResourceInjector.get("images").load(AppLauncher.class, new String[]{"/images/images.properties"});
			UIManager.put("JFileChooser.packageIsTraversable", "never");
			ResourceLoader loader = ResourceInjector.get().getLoader();
			// A common.lafClassName entry in the loaded themes picks the look and feel; without
			// one the platform's system look and feel is used.
			String lafClassName = loader.get("common.lafClassName");
			if (lafClassName != null) {
				logger.debug("LookAndFeel class: " + lafClassName);
				UIManager.setLookAndFeel(lafClassName);
			} else {
				logger.debug("Using system look and feel class...");
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		} catch (Exception ex) {
			ErrorReporter.showException(ex);
		}
		// Without a product key and type under the preferences node, the process exits with -1.
		// When it does not exit, type is non-null and becomes gallarel.mode.
		if (FeatureFlags.getInstance().get("NeedsProductKey")) {
			String msg2;
			String type = null;
			String key = null;
			try {
				// Key and Type are read from the system preferences root, under a node name taken
				// from the message bundle; Type is stored as bytes and decoded as UTF-8.
				Preferences system = Preferences.systemRoot();
				if (system.nodeExists("/com/gallarel/" + Messages.getString("PreferencesNode"))) {
					Preferences prefs = system.node("/com/gallarel/" + Messages.getString("PreferencesNode"));
					key = prefs.get("Key", null);
					byte[] typeBytes = prefs.getByteArray("Type", null);
					if (typeBytes != null) {
						type = new String(typeBytes, "UTF-8");
					}
				}
			} catch (Exception ex) {
				// A failure while reading the preferences is reported with the product key error
				// message and also exits with -1.
				msg2 = MessageFormat.format(Messages.getString("Builder.productKey.error"), Messages.getString("AppName"));
				ErrorReporter.showException(ex, msg2);
				System.exit(-1);
			}
			if (key == null || type == null) {
				msg2 = MessageFormat.format(Messages.getString("Builder.noProductKey"), Messages.getString("AppName"));
				String msg1 = MessageFormat.format(Messages.getString("Builder.noProductKey.title"), Messages.getString("AppName"));
				ErrorReporter.showMessageDialog(null, msg2, msg1);
				System.exit(-1);
			}
			System.setProperty("gallarel.mode", type);
		}
		if (UiUtils.isWindows()) {
			StartupNotification.registerStartupListener(new StartupFileListener());
		}
		try {
			// Any failure here, including a non-numeric feedback.steps value, is reported and
			// startup continues; if showSplash itself fails, splash stays null and the later null
			// checks skip the feedback.
			splash = SplashScreen.showSplash(UiUtils.loadImage("splash"));
			String feedbackSteps = Messages.getString("feedback.steps");
			// feedback.steps sets the splash progress maximum; 23 is used when the lookup returns
			// null.
			if (feedbackSteps != null) {
				splash.setMaximum(Integer.parseInt(feedbackSteps));
			} else {
				splash.setMaximum(23);
			}
			splash.setFeedback(Messages.getString("FB_StartUp"));
		} catch (Throwable th) {
			ErrorReporter.showException(th);
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		startupState = 1;
		if (splash != null) {
			splash.setFeedback(Messages.getString("FB_MainD"));
		}
		try {
			// className must name a class with a public no-argument constructor that implements
			// AppWindow; any failure, including a ClassCastException, is reported and exits with
			// -1.
			Class c = Class.forName(className);
			Constructor co = c.getConstructor();
			mainWindow = (AppWindow) co.newInstance();
			AppContext.instance = AppContext.mainWindow = mainWindow;
		} catch (Exception ex) {
			ErrorReporter.showException(ex);
			System.exit(-1);
		}
		if (splash != null) {
			splash.setFeedback("Opening main window...");
		}
		// The rest of startup runs later on the event dispatch thread with the command-line args;
		// start returns without waiting for it.
		SwingUtilities.invokeLater(new RestartRunnable(args));
	}

	/**
	 * Level 1 loads the debug log4j properties resource named in the message bundle; any other
	 * value loads the error one. logLevel is set before loading, so it changes even when loading
	 * fails.
	 */
	public static void configureLogging(int level) {
		Properties properties = new Properties();
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		InputStream resourceAsStream;
		try {
			if (level == 1) {
				resourceAsStream = loader.getResourceAsStream(Messages.getString("file.config.debug"));
				logLevel = 1;
			} else {
				resourceAsStream = loader.getResourceAsStream(Messages.getString("file.config.error"));
				logLevel = 0;
			}
			if (resourceAsStream != null) {
				try {
					properties.load(resourceAsStream);
				} finally {
					resourceAsStream.close();
				}
				LogManager.resetConfiguration();
				PropertyConfigurator.configure(properties);
				return;
			} else if (level == 1) {
				throw new FileNotFoundException("Could not load configuration file: log4j.debug.properties");
			} else {
				throw new FileNotFoundException("Could not load configuration file: log4j.error.properties");
			}
		} catch (Throwable th) {
			// On any failure, including a missing resource, log4j falls back to its basic console
			// configuration and the error is shown.
			BasicConfigurator.configure();
			ErrorReporter.showException(th);
		}
	    
	}

	public static void openProjectFile(File file) {
		logger.debug("Received request to open file " + file.getAbsolutePath());
		if (file != null) {
			// Files whose path has no extension are ignored; the extension itself is not otherwise
			// checked.
			String ext = FileUtil.getExtensionWithDot(file.getAbsolutePath());
			if (ext.contentEquals("")) {
				logger.debug("This is not a valid project file.");
				return;
			}
			// Wait until the main window and its project manager exist, keeping the splash painted
			while (mainWindow == null || mainWindow.getProjectManager() == null) {
				if (splash != null) {
					splash.getFrame().getOwner().update(splash.getFrame().getOwner().getGraphics());
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			logger.debug("Calling AppCommander to open project...");
			// After a successful open, row 1 of the side panel's tree is selected; a failed open
			// leaves the selection as it was.
			if (mainWindow.getProjectManager().openProject(file)) {
				mainWindow.getSidePanel().getTree().setSelectionRow(1);
			}
		}
	}

	public static int startupState = 0;
	public static AppWindow mainWindow;
	public static SplashScreen splash;
	/**
	 * 1 after the debug configuration was last chosen, 0 after the error one; MainKeyListener
	 * reads it to decide which way to toggle.
	 */
	public static int logLevel;
	/**
	 * Image quality of the gallery thumbnails, 1 by default; lowered to 0 while a gallery loads.
	 */
	public static int imageQuality = 1;

	public static void setImageQuality(int quality) {
		imageQuality = quality;
	}
}
