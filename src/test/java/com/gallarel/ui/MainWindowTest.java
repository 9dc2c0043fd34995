/*
 * The application is started once, and its main window is checked in three ways. One test checks
 * the menus, the toolbar button bound to NewProjectAction, the page strip, the canvas, the object
 * editor and the resource panel. Another reads every AbstractButton field declared on MainFrame by
 * reflection and reports each one that is missing from the menu bar and content pane tree, or that
 * is placed but runs nothing. The third makes sure some menu and notice texts are not just their
 * message keys split into words.
 */
package com.gallarel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.NewProjectAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.AppWindow;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as the program opens it (behind the product-key check): menus, toolbar, page
 * strip, canvas and side panels, and every menu item and button it builds placed and wired.
 */
public class MainWindowTest {

	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		window = AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void mainWindowShowsMenusToolbarStripCanvasAndSidePanels() throws Exception {
		assertTrue(window.getFrame().isShowing());
		JMenuBar bar = window.getFrame().getJMenuBar();
		// File, Edit, Arrange, Insert, View, Check Album, Finalize, Window, Help
		assertEquals(9, bar.getMenuCount());
		// The first menu must be File and the ninth Help, matching the nine listed above.
		assertEquals(Messages.getString("Menu.File"), bar.getMenu(0).getText());
		assertEquals(Messages.getString("Menu.Help"), bar.getMenu(8).getText());
		// showing finds a showing button whose Action is the very instance the ServiceLocator
		// returns for NewProjectAction.
		assertTrue(showing(window.getFrame().getContentPane(), ServiceLocator.getService(NewProjectAction.class)));
		assertTrue(((Component) window.getPageStrip()).isShowing());
		assertTrue(window.getPrimaryView().isShowing());
		assertTrue(window.getObjectEditor().getPanel().isShowing());
		assertTrue(showing(window.getFrame().getContentPane(), ResourceGroupPanel.class));
	}

	@Test
	public void everyMenuItemAndButtonIsPlacedAndRunsSomething() throws Exception {
		// Left out by the code's own rules: Preferences and Exit are placed on Windows only, the
		// Check Album/Check Spelling/Theme items repeat placed items, and Share Photo/DVD/Movie/
		// iPod have no job behind them.
		List<String> unplaced = Arrays.asList("preferencesItem", "exitItem", "checkAlbumItem", "checkSpellingItem",
				"themeItem", "sharePhotoItem", "shareDvdItem", "shareMovieItem", "shareIpodItem",
				// blank toggles that only hold a state
				"canvasToggleButton", "canvasToggle");
		List<String> wrong = new ArrayList<String>();
		Set<Component> placed = new HashSet<Component>();
		collect(window.getFrame().getJMenuBar(), placed);
		collect(window.getFrame().getContentPane(), placed);
		// f.get(window) needs the AppWindow object to be a MainFrame; otherwise it throws
		// IllegalArgumentException.
		for (Field f : com.gallarel.framework.MainFrame.class.getDeclaredFields()) {
			if (!AbstractButton.class.isAssignableFrom(f.getType()) || unplaced.contains(f.getName())) {
				continue;
			}
			f.setAccessible(true);
			AbstractButton b = (AbstractButton) f.get(window);
			// A null field is a button this run never built, so it is neither placed nor wrong.
			if (b == null) {
				continue;
			}
			// A JMenu counts as running something because it opens its own items; other buttons
			// need an Action or a listener.
			if (!placed.contains(b)) {
				wrong.add(f.getName() + " is not placed");
			} else if (!(b instanceof JMenu || b.getAction() != null || b.getActionListeners().length > 0)) {
				wrong.add(f.getName() + " runs nothing");
			}
		}
		// Comparing with an empty list makes a failure print every wrong name at once.
		assertEquals(new ArrayList<String>(), wrong);
	}

	@Test
	public void emptyCanvasNoticeAndMenuItemsAreNotTheirKeysSplitIntoWords() throws Exception {
		Set<Component> placed = new HashSet<Component>();
		collect(window.getFrame().getJMenuBar(), placed);
		Set<String> texts = new HashSet<String>();
		for (Component c : placed) {
			texts.add(c instanceof AbstractButton ? ((AbstractButton) c).getText() : null);
		}
		for (String key : new String[] { "NoAlbumOpenLine1", "NoAlbumOpenLine2", "Item_LockObj", "Item_Trim_CDDVD", "Item_AlbumProps" }) {
			String words = key.replaceAll("^Item_", "").replace('_', ' ').replaceAll("([a-z])([A-Z0-9])", "$1 $2");
			String text = Messages.getString(key);
			assertFalse(text, text.equalsIgnoreCase(words));
			// Only Item_ keys must appear among the menu texts; the NoAlbumOpen lines belong to
			// the empty-canvas notice.
			assertTrue(text, !key.startsWith("Item_") || texts.contains(text));
		}
	}

	private static void collect(Component c, Set<Component> placed) {
		placed.add(c);
		// A JMenu's items sit in its popup menu, not in its own components, so getMenuComponents
		// is needed to reach them.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			collect(child, placed);
		}
	}

	private static boolean showing(Component c, Object actionOrClass) {
		// A match is either a component of exactly the given class or a button whose Action is the
		// given object itself.
		if (c.isShowing() && (actionOrClass.equals(c.getClass())
				|| (c instanceof AbstractButton && ((AbstractButton) c).getAction() == actionOrClass))) {
			return true;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				if (showing(child, actionOrClass)) {
					return true;
				}
			}
		}
		return false;
	}
}
