package com.gallarel.dlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.action.AddPhotoAction;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.OSXAdapter;
import com.gallarel.framework.StartJobTest;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.TextObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Preferences (Edit > Preferences on Windows, the application menu on the Mac, which hands the
 * request to ProjectController.handleOSXRequest): text, captions, shadows, grid, rulers and cache
 * settings are written to the preferences file, take effect and come back in the dialog.
 */
public class PreferencesDialogTest {

	private static final String[] KEYS = { "fontName", "fontSize", "fontStyle", "fontColor", "fontAlignment", "autoCaptions",
			"UseCache", "CacheDir", "GridSize", "ShowGrid", "SnapToGrid", "RulerUnits", "defaultShadows", "blur",
			"shadowopacity", "shadow", "offsetx", "offsety" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final Map<String, String> saved = new HashMap<String, String>();
	private static boolean gridVisible, snap, cache;
	private static int gridSpacing;

	@BeforeClass
	public static void start() throws Exception {
		AppFixture.start();
		for (String key : KEYS) {
			saved.put(key, AppPreferences.getInstance().getValue2(key));
		}
		gridVisible = PageCanvas.gridVisible;
		snap = PageCanvas.snapEnabled;
		gridSpacing = PageCanvas.gridSpacing;
		cache = AppFixture.window().isThumbnailCacheEnabled();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		try {
			AppFixture.closeDialogs();
		} finally {
			for (String key : KEYS) {
				if (saved.get(key) == null) {
					AppPreferences.getInstance().removeValue(key);
				} else {
					AppPreferences.getInstance().setValue(key, saved.get(key));
				}
			}
			PageCanvas.gridVisible = gridVisible;
			PageCanvas.snapEnabled = snap;
			PageCanvas.gridSpacing = gridSpacing;
			AppFixture.window().setThumbnailCacheEnabled(cache);
			AppFixture.shutdown();
		}
	}

	@Test
	public void preferencesAreKeptTakeEffectAndCancelKeepsThem() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Prefs");
		final PreferencesDialog dialog = open();
		AppFixture.edt(new Runnable() {
			public void run() {
				dialog.sizeCombo.setSelectedItem("24");
				dialog.boldCheck.setSelected(true);
				button(dialog, "Center").setSelected(true);
				button(dialog, "AutoCaptions").setSelected(true);
				button(dialog, "DefAddShadows").setSelected(true);
				dialog.imageObsCheck.setSelected(true);
				dialog.blurSlider.setValue(11);
				dialog.opacitySlider.setValue(40);
				button(dialog, "Item_ShowGrid").setSelected(true);
				dialog.gridSizeSlider.setValue(30);
				dialog.rulerUnitsCombo.setSelectedIndex(2);
				button(dialog, "UseCache").setSelected(false);
				button(dialog, "OK").doClick(0);
			}
		});
		closed(dialog);

		// written to the preferences file
		Properties stored = new Properties();
		FileInputStream in = new FileInputStream(new File(FileUtil.getUserDataDir(), Messages.getString("MainPrefsFile")));
		try {
			stored.load(in);
		} finally {
			in.close();
		}
		assertEquals("24", stored.getProperty("fontSize"));
		assertEquals("1", stored.getProperty("fontStyle"));
		assertEquals("0", stored.getProperty("fontAlignment"));
		assertEquals("true", stored.getProperty("autoCaptions"));
		assertEquals("true", stored.getProperty("defaultShadows"));
		assertEquals("11", stored.getProperty("blur"));
		assertEquals("40", stored.getProperty("shadowopacity"));
		assertEquals("true", stored.getProperty("ShowGrid"));
		assertEquals("30", stored.getProperty("GridSize"));
		assertEquals("2", stored.getProperty("RulerUnits"));
		assertEquals("false", stored.getProperty("UseCache"));

		// in effect: the grid, the thumbnail cache, and the shadow a new photo gets (kept by Save)
		assertTrue(PageCanvas.gridVisible);
		assertEquals(30, PageCanvas.gridSpacing);
		assertFalse(AppFixture.window().isThumbnailCacheEnabled());
		final File photo = tmp.newFile("photo.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		AppFixture.edt(new Runnable() {
			public void run() {
				assertNotNull(AddPhotoAction.addImage(null, photo.getPath()));
			}
		});
		Page page = PageObjects.save(file);
		ImageObject img = (ImageObject) page.objects.get(page.objects.size() - 1);
		assertTrue(img.getBoolean("shadow"));
		assertEquals(0.11, img.getDouble("blur"), 1e-6);
		assertEquals(0.4, img.getDouble("shadowopacity"), 1e-6);

		// opened again it shows what was kept; what is changed and cancelled is not kept
		final PreferencesDialog again = open();
		AppFixture.edt(new Runnable() {
			public void run() {
				assertEquals("24", again.sizeCombo.getSelectedItem());
				assertTrue(again.boldCheck.isSelected());
				assertTrue(button(again, "Center").isSelected());
				assertEquals(11, again.blurSlider.getValue());
				assertEquals(30, again.gridSizeSlider.getValue());
				assertEquals(2, again.rulerUnitsCombo.getSelectedIndex());
				assertFalse(button(again, "UseCache").isSelected());
				again.gridSizeSlider.setValue(50);
				again.boldCheck.setSelected(false);
				button(again, "Cancel").doClick(0);
			}
		});
		closed(again);
		assertEquals(30, PageCanvas.gridSpacing);
		assertEquals("30", AppPreferences.getInstance().getValue2("GridSize"));
		assertEquals("1", AppPreferences.getInstance().getValue2("fontStyle"));
	}

	@Test
	public void withNoStoredFontSizeOkKeepsTheDefaultSize() throws Exception {
		AppPreferences.getInstance().removeValue("fontSize");
		final PreferencesDialog dialog = open();
		AppFixture.edt(new Runnable() {
			public void run() {
				button(dialog, "OK").doClick(0);
			}
		});
		closed(dialog);
		assertEquals(String.valueOf(TextObject.defaultFont.getSize()),
				AppPreferences.getInstance().getValue2("fontSize"));
	}

	@Test
	public void gridCacheAndRulerUnitsHoldWhenTheProgramStartsAgain() throws Exception {
		final PreferencesDialog dialog = open();
		AppFixture.edt(new Runnable() {
			public void run() {
				button(dialog, "Item_ShowGrid").setSelected(true);
				dialog.gridSizeSlider.setValue(25);
				dialog.rulerUnitsCombo.setSelectedItem("Pixels");
				button(dialog, "UseCache").setSelected(false);
				button(dialog, "OK").doClick(0);
			}
		});
		closed(dialog);
		// the code by which the rulers count in pixels
		assertEquals("1", AppPreferences.getInstance().getValue2("RulerUnits"));

		// the program started again with the same home
		String shown = secondStart();
		assertTrue(shown, shown.contains("grid true 25, cache false, ruler units Pixels"));
	}

	@Test
	public void snapToGridHoldsWhenTheProgramStartsAgain() throws Exception {
		final PreferencesDialog dialog = open();
		AppFixture.edt(new Runnable() {
			public void run() {
				button(dialog, "SnapToGrid").setSelected(true);
				button(dialog, "OK").doClick(0);
			}
		});
		closed(dialog);
		assertEquals("true", AppPreferences.getInstance().getValue2("SnapToGrid"));

		// the program started again with the same home: snapping is on, and the View menu and
		// Preferences show it on
		String shown = secondStart();
		assertTrue(shown, shown.contains("snap true menu true dialog true"));
	}

	/** What SecondStart prints, run with the same home as this test. */
	static String secondStart() throws Exception {
		File home = new File(System.getProperty("user.home"));
		StartJobTest.runMain(home, SecondStart.class);
		return new String(Files.readAllBytes(new File(home, "out.txt").toPath()), "UTF-8");
	}

	/**
	 * The main window started as the tests start it, in a JVM of its own with the home it is given:
	 * prints the grid, snapping and thumbnail cache it starts with, the ruler units Preferences
	 * shows, and snapping as the View menu and Preferences show it.
	 */
	public static final class SecondStart {
		public static void main(String[] args) throws Exception {
			// AppFixture gives each JVM a new home when it loads; this one keeps its own
			String home = System.getProperty("user.home");
			Class.forName(AppFixture.class.getName());
			System.setProperty("user.home", home);
			AppFixture.start();
			final PreferencesDialog dialog = open();
			AppFixture.edt(new Runnable() {
				public void run() {
					System.out.println("grid " + PageCanvas.gridVisible + " " + PageCanvas.gridSpacing + ", cache "
							+ AppFixture.window().isThumbnailCacheEnabled() + ", ruler units " + dialog.rulerUnitsCombo.getSelectedItem()
							+ ", snap " + PageCanvas.snapEnabled + " menu " + button(AppFixture.window().getViewMenu().getPopupMenu(), "Item_SnapToGrid").isSelected()
							+ " dialog " + button(dialog, "SnapToGrid").isSelected());
				}
			});
			System.out.flush();
			Runtime.getRuntime().halt(0);
		}
	}

	/** The application menu's Preferences, as the Mac hands it to the controller. */
	private static PreferencesDialog open() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppFixture.window().getProjectManager().handleOSXRequest(OSXAdapter.OSX_REQUEST_TYPE.PREFS, null);
			}
		});
		return AppFixture.waitForDialog(PreferencesDialog.class);
	}

	private static void closed(final PreferencesDialog dialog) throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		// the action saves after the modal dialog returns, on the event thread
		AppFixture.edt(new Runnable() {
			public void run() {
			}
		});
	}

	private static AbstractButton button(Container c, String key) {
		String text = Messages.getString(key);
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, key);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
