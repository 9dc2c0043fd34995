package com.gallarel.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.BindException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import storeservice.StoreServer;

/**
 * Shop / featured designs (Insert > Shop Online, the toolbar shop button and the shop gallery):
 * the store's product list is fetched from OnlineStore.popup.url, served here by the store
 * stand-in (stubs/storeservice) on this machine at the port the setting names, started once
 * the main window runs.
 */
public class OnlineStorePopupTest {

	private static final String KEY = "StorePopupMessageKey";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final File PRODUCTS = new File("stubs/storeservice/products");
	private static StoreServer server;
	private static String savedRevision, savedSetting;

	@BeforeClass
	public static void start() throws Exception {
		savedRevision = AppPreferences.getInstance().getValue2("OnlineStoreRevision");
		savedSetting = AppPreferences.getInstance().getValue2(KEY);
		// as on a first start: no store revision seen yet
		AppPreferences.getInstance().removeValue("OnlineStoreRevision");
		AppFixture.start();
	}

	/** The store stand-in at the port the setting names; it may still be held for a moment by an earlier run. */
	private static StoreServer startStore() throws Exception {
		for (int i = 0;; i++) {
			try {
				StoreServer store = new StoreServer(PRODUCTS, new URL(Messages.getString("OnlineStore.popup.url")).getPort());
				store.start();
				return store;
			} catch (BindException e) {
				if (i == 20) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	@AfterClass
	public static void shutdown() throws Exception {
		try {
			AppFixture.shutdown();
		} finally {
			restore("OnlineStoreRevision", savedRevision);
			restore(KEY, savedSetting);
			for (String pic : new String[] { "frames.png", "wedding.png", "stamps.png" }) {
				new File(new File(Thumbnails.getCacheDir(), "normal"), cacheName(pic)).delete();
			}
		}
	}

	@After
	public void stopStore() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void shopShowsTheStoreProductsWithTheirPicturesAndOpensTheStore() throws Exception {
		// a project made while the store is stopped: its shop gallery is built once the store was asked
		AppFixture.newProject(tmp.getRoot(), "NoStore");
		AppFixture.runMenuItem("shop");
		galleryTable();

		// once the store answers, the next project's shop gallery lists its products
		server = startStore();
		AppFixture.newProject(tmp.newFolder(), "Shop");
		final JTable gallery = galleryTable();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getRowCount() == 3 && loaded(gallery, 0, 0) && loaded(gallery, 2, 0);
			}
		});
		assertEquals("Holiday Frames", ((StoreProduct) gallery.getValueAt(0, 0)).name);
		assertEquals("Travel Stamps", ((StoreProduct) gallery.getValueAt(2, 0)).name);
		assertEquals(String.valueOf(new File(PRODUCTS, "products.properties").lastModified()),
				AppPreferences.getInstance().getValue2("OnlineStoreRevision"));
		// the next album's products: the rows come and go on the event thread, which paints them
		final List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
		gallery.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() != TableModelEvent.UPDATE) {
					onEventThread.add(SwingUtilities.isEventDispatchThread());
				}
			}
		});
		AppFixture.newProject(tmp.newFolder(), "Shop2");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return onEventThread.size() > 1 && gallery.getRowCount() == 3;
			}
		});
		assertFalse(onEventThread.toString(), onEventThread.contains(Boolean.FALSE));

		// Insert > Shop Online opens the featured-designs popup over the canvas
		AppFixture.runMenuItem(Messages.getString("Item_ShopOnline"));
		final OnlineStorePopup popup = (OnlineStorePopup) OnlineStorePopup.getInstance(KEY);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup.isShown() && popup.panel.isShowing() && loaded(popup.table, 0, 0) && loaded(popup.table, 0, 1);
			}
		});
		assertEquals("$6.99", ((StoreProduct) popup.table.getValueAt(0, 1)).price);

		// a product opens its page in the browser; with none here its address is shown
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Rectangle cell = popup.table.getCellRect(0, 1, true);
				popup.table.dispatchEvent(new MouseEvent(popup.table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 1, false));
			}
		});
		String page = errorReport();
		assertTrue(page, page.contains(new URL(new URL(Messages.getString("OnlineStore.popup.url")), "wedding.html").toString()));

		// Visit the Store goes to the browser; with none here the launcher reports it
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				popup.secondButton.doClick(0);
			}
		});
		String report = errorReport();
		assertTrue(report, report.contains("rundll32"));
		assertTrue(report, report.contains("OnlineStorePopup.actionPerformed"));

		// Close hides the popup again
		AppFixture.edt(new Runnable() {
			public void run() {
				popup.okButton.doClick(0);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !popup.panel.isShowing();
			}
		});
	}

	private static boolean loaded(JTable table, int row, int col) {
		if (table == null || row >= table.getRowCount() || col >= table.getColumnCount()) {
			return false;
		}
		Object value = table.getValueAt(row, col);
		return value instanceof StoreProduct && ((StoreProduct) value).icon != null
				&& ((StoreProduct) value).icon.getIconWidth() == 64;
	}

	private static JTable galleryTable() throws Exception {
		final JTable[] found = new JTable[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = findTable(AppFixture.window().getFrame().getContentPane());
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static JTable findTable(Component c) {
		if (c instanceof JTable && c.isShowing()) {
			for (Component p = c; p != null; p = p.getParent()) {
				if (p instanceof com.gallarel.ui.ShopGalleryPopup) {
					return (JTable) c;
				}
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JTable t = findTable(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Waits for the program's error report, closes it and returns its text. */
	public static String errorReport() throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						return true;
					}
				}
				return false;
			}
		});
		final String[] text = new String[1];
		AppFixture.edt(new Runnable() {
			public void run() {
				Object message = pane[0].getMessage();
				text[0] = message instanceof JScrollPane
						? ((JTextComponent) ((JScrollPane) message).getViewport().getView()).getText()
						: String.valueOf(message);
				pane[0].setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		return text[0];
	}

	private static String cacheName(String picture) throws Exception {
		URL store = new URL(Messages.getString("OnlineStore.popup.url"));
		byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(
				new URL(store, picture).toString().getBytes());
		StringBuilder b = new StringBuilder();
		for (byte x : md5) {
			b.append(String.format("%02x", x & 0xff));
		}
		return b + ".png";
	}

	private static void restore(String key, String value) {
		if (value == null) {
			AppPreferences.getInstance().removeValue(key);
		} else {
			AppPreferences.getInstance().setValue(key, value);
		}
	}
}
