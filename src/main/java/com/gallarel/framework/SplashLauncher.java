/*
 * Starts the viewer application: it configures log4j, loads theme and image resources, shows a
 * splash screen, starts QuickTime on a separate thread, offers a lower screen resolution and an
 * auto-run choice, then builds the viewer class named by appImpl through reflection and opens the
 * project given on the command line. launch runs these steps in a fixed order and exits the JVM on
 * missing arguments, a failed splash image, QuickTime not initialized, or a failed viewer
 * construction. The static splash, app and frame fields hold the objects built along the way.
 */
package com.gallarel.framework;

import com.gallarel.canvas.DesktopHelper;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.ui.SplashScreen;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ImageTypeLoader;
import com.gallarel.util.InitQuicktime;
import com.gallarel.util.Messages;
import com.gallarel.util.MovieUtils;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.TypeLoaderFactory;
import org.jdesktop.fuse.swing.SwingModule;

public class SplashLauncher {
	public static SplashScreen splash;
	public static ApplicationHost app;
	public static JFrame frame;

	/**
	 * Both injected fields are filled only when the constructor runs, after launch has loaded the
	 * theme resources.
	 */
	@InjectedResource(key = "runtime.splash.adjust")
	private boolean adjustSplash;

	@InjectedResource(key = "runtime.splash.progressBounds")
	private Rectangle splashProgressBounds;

	public SplashLauncher() {
		ResourceInjector.get().inject(this);
	}

	public static void launch(String appImpl, String[] args) {

		ErrorReporter.enableAltOwner(true);

		// Any logger.level other than ERROR, which is also the default, selects the debug logging
		// configuration.
		String errorLevel = System.getProperty("logger.level", "ERROR");
		if (errorLevel.equals("ERROR")) {
			configureLogging(0);
		} else {
			configureLogging(1);
		}

		// Failures while loading resources or setting the look and feel are shown but do not stop
		// the launch.
		try {
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(ImageIcon.class, Icon.class));
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(BufferedImage.class, Image.class));
			ResourceInjector.addModule(new SwingModule());
			ResourceInjector.get().load(
					SplashLauncher.class,
					new String[] { "/com/gallarel/framework/resource/baseTheme.properties" });
			ResourceInjector.get().load(SplashLauncher.class,
					new String[] { "/com/gallarel/res/ui.theme" });
			ResourceInjector.get("images").load(
					SplashLauncher.class,
					new String[] { "/com/gallarel/framework/resource/baseImages.properties" });
			ResourceInjector.get("images").load(
					SplashLauncher.class,
					new String[] { "/images/images.properties" });
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ErrorReporter.showError(ex.toString());
		}

		if (args.length == 0) {
			JOptionPane.showMessageDialog(null, Messages.getString("NoMVProject"),
					"", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}

		// The launcher is built only after the resources are loaded, since its constructor injects
		// adjustSplash and splashProgressBounds from them.
		SplashLauncher launcher = new SplashLauncher();

		try {
			BufferedImage bgImage = Thumbnails.readImageUrl(ClassLoader
					.getSystemResource("images/book/ViewerSplash.jpg"));
			splash = SplashScreen.showSplash(bgImage);
		} catch (Throwable ex) {
			ErrorReporter
					.showException(ex,
							"Error loading splash screen image. The viewer application cannot continue.");
			System.exit(-1);
		}

		if (launcher.adjustSplash) {
			splash.setProgressBounds(launcher.splashProgressBounds);
		}

		// launch calls setFeedback seven times in all, this one included.
		splash.setMaximum(7);
		splash.setFeedback(Messages.getString("FB_P_StartintUp"));

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}

		String projectFile = args[0];
		// Only the first two arguments are joined, with a single space; any further arguments are
		// ignored.
		if (UiUtils.isMac() && (args.length > 1)) {
			// On the Mac, rejoin a project path that arrived as two arguments
			projectFile = args[0] + " " + args[1];
		}

		// This undecorated black frame is later sized to the whole default screen and serves as
		// the backdrop for the viewer panel.
		frame = new JFrame();
		frame.getContentPane().setBackground(Color.BLACK);
		frame.setUndecorated(true);
		frame.setLayout(null);

		try {
			BufferedImage icon = Thumbnails.loadImageFromUrl(ClassLoader
					.getSystemResource("images/book/iconforpc.png"), 2, false);
			frame.setIconImage(icon);
		} catch (Throwable ex) {
			ErrorReporter.logError("Unable to load icon for viewer window");
			ErrorReporter.logStackTrace(ex);
		}

		splash.setFeedback(Messages.getString("FB_P_QuickTime"));
		Thread t = new Thread(new QuicktimeInitRunnable());
		t.start();

		try {
			// The launch waits at most 60 seconds for the QuickTime thread, then exits unless
			// InitQuicktime.initialized has been set.
			t.join(60000);
		} catch (InterruptedException e) {
		}

		if (!InitQuicktime.initialized) {
			String qtmsg = MessageFormat.format(Messages
					.getString("ErrorQTInit"), Messages.getString("AppName"),
					Messages.getString("AppName"), Messages
							.getString("ContactTechSupport"));

			ErrorReporter.showMessageDialog(splash.getFrame(), qtmsg,
					Messages.getString("ErrorQTInitTitle"));
			System.exit(-1);
		}

		MovieUtils.loadEmptyMovie();

		// Offer to change the display resolution
		int desiredWidth = 0, desiredHeight = 0;
		// If anything in the block below throws, desiredWidth and desiredHeight stay 0 and the
		// resolution is left alone.
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();

		try {
			boolean isFullScrEnabled = false;
			boolean is1024Enabled = false;
			splash.setFeedback(Messages.getString("FB_P_Display"));
			DisplayMode[] dm = gd.getDisplayModes();
			// The scan stops as soon as both 800x600 and 1024x768 have been found among the
			// display modes.
			for (int i = 0; (i < dm.length)
					&& (!(isFullScrEnabled && is1024Enabled)); i++) {
				if ((dm[i].getWidth() == 800) && (dm[i].getHeight() == 600)) {
					isFullScrEnabled = true;
				}

				if ((dm[i].getWidth() == 1024) && (dm[i].getHeight() == 768)) {
					is1024Enabled = true;
				}
			}

			DisplayMode curMode = gd.getDisplayMode();
			// A mode is not offered when the screen already has that width; at width 800 neither
			// mode is offered.
			if (curMode.getWidth() == 800) {
				isFullScrEnabled = false;
				is1024Enabled = false;
			}

			if (curMode.getWidth() == 1024) {
				is1024Enabled = false;
			}

			// Display the options dialog
			String option = Messages.getString("Screen_DontChange");
			Vector<String> options = new Vector<String>();
			options.add(option);

			if (isFullScrEnabled) {
				options.add(Messages.getString("Screen_FullScreen"));
			}

			if (is1024Enabled) {
				options.add(Messages.getString("Screen_1024x768"));
			}

			int optionDialogMode = JOptionPane.OK_OPTION;
			// The dialog appears only when there is a choice besides the no-change option, and it
			// preselects the last option added.
			if (options.size() > 1) {
				Object[] optionArray = options.toArray();
				optionDialogMode = JOptionPane.showOptionDialog(splash
						.getFrame(), Messages
						.getString("ChangeResolutionMsg"), "",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, optionArray,
						optionArray[optionArray.length - 1]);
			}

			// showOptionDialog returns the chosen index, or a negative value when closed, which
			// keeps the no-change option; without a dialog the mode stays OK_OPTION, which is 0
			// and also picks the no-change option.
			if (optionDialogMode >= JOptionPane.OK_OPTION) {
				option = options.get(optionDialogMode);
			}

			if (option.equals(Messages.getString("Screen_FullScreen"))) {
				desiredWidth = 800;
				desiredHeight = 600;
			} else if (option.equals(Messages.getString("Screen_1024x768"))) {
				desiredWidth = 1024;
				desiredHeight = 768;
			}
		} catch (Throwable t1) {
		}

		// The auto-run answer is asked now but applied only at the end, after the viewer is shown
		// full screen.
		int dialogMode = JOptionPane.showConfirmDialog(splash.getFrame(),
				MessageFormat.format(Messages.getString("AutoRunAsk"),
						new Object[] { Messages.getString("AppName") }), "",
				JOptionPane.YES_NO_OPTION);

		splash.setFeedback(Messages.getString("FB_P_Fullscreen"));

		if ((desiredWidth != 0) && (desiredHeight != 0)) {

			DesktopHelper.setResolution(desiredWidth, desiredHeight);

			// Waits at most 19 sleeps of 100 ms, about 1.9 s, for the screen width to drop to
			// desiredWidth.
			int loops = 1, maxLoops = 20;
			while ((gd.getDefaultConfiguration().getBounds().width > desiredWidth)
					&& (loops++ < maxLoops)) {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			}

			// The splash is centred on the new resolution.
			splash.setLocation((desiredWidth - splash.getFrame().getWidth()) / 2,
					(desiredHeight - splash.getFrame().getHeight()) / 2);
		}

		frame.setBounds(gd.getDefaultConfiguration().getBounds());
		frame.setVisible(true);
		splash.getFrame().setVisible(true);
		splash.bringToFront();

		splash.setFeedback(Messages.getString("FB_P_Viewer"));

		try {
			// appImpl must name a class with a public no-argument constructor that is both an
			// ApplicationHost and a JPanel; any failure here is shown and ends the JVM.
			Class theClass = Class.forName(appImpl);
			Constructor cons = theClass.getConstructor(new Class[] {});
			app = (ApplicationHost) cons.newInstance(new Object[] {});
			frame.add((JPanel) app);
		} catch (Exception ex) {
			ErrorReporter.showException(ex);
			System.exit(-1);
		}

		splash.setFeedback(Messages.getString("FB_P_Opening"));

		// If the project fails to load, the splash is released and closeViewer is called instead
		// of showing the viewer.
		if (!app.loadProject(projectFile)) {
			splash.setVisible(false);
			splash.finalize();
			splash = null;
			app.closeViewer();
			return;
		}

		String projectTitle = app.getDocument().getAttribute(
				"projectname");
		// Project name, title and year are drawn on the splash at x 30, 15 pixels apart.
		splash.drawFeedback(projectTitle, 30, 40);

		String pageTitle = app.getDocument().getAttribute(
				"title");
		splash.drawFeedback(pageTitle, 30, 55);

		String projectType = app.getDocument().getAttribute(
				"year");
		splash.drawFeedback(projectType, 30, 70);

		splash.setFeedback(Messages.getString("FB_P_Finishing"));

		try {
			// The one-second pause leaves that project information visible on the splash before
			// the viewer takes over.
			Thread.sleep(1000);
		} catch (Exception ex) {
		}

		app.showFullScreen();
		splash.setVisible(false);
		splash.finalize();
		splash = null;

		((JPanel) app).setFocusable(true);
		((JPanel) app).requestFocus(false);

		app.getBookView().setFocusable(true);
		app.getBookView().requestFocus();

		if (dialogMode == JOptionPane.YES_OPTION) {
			app.getBookView().toggleAutoRun();
		}
	}

	private static void configureLogging(int errorLevel) {
		Properties props = new Properties();
		// The configuration file name comes from Messages under file.config.debug or
		// file.config.error and is loaded through the system class loader.
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		try {
			InputStream res = null;
			if (errorLevel == 1) {
				res = loader.getResourceAsStream(Messages
						.getString("file.config.debug"));
			} else {
				res = loader.getResourceAsStream(Messages
						.getString("file.config.error"));
			}
			// A missing resource is turned into an exception so that it reaches the fallback
			// below.
			if (res == null) {
				if (errorLevel == 1) {
					throw new FileNotFoundException(
							"Could not load configuration file: log4j.debug.properties");
				} else {
					throw new FileNotFoundException(
							"Could not load configuration file: log4j.error.properties");
				}
			}
			try {
				props.load(res);
			} finally {
				// The stream is closed even if loading the properties fails.
				res.close();
			}
			// Resetting first removes any existing log4j configuration before the loaded
			// properties are applied.
			LogManager.resetConfiguration();
			PropertyConfigurator.configure(props);
		} catch (Throwable t) {
			// On any failure log4j falls back to its basic console configuration, and the error is
			// shown.
			BasicConfigurator.configure();
			ErrorReporter.showException(t);
		}
	}
}
