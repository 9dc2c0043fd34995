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
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Shop / featured designs (Insert > Shop Online, the toolbar shop button and the shop gallery):
 * the store's product list is fetched from OnlineStore.popup.url, served here by a small HTTP
 * server on this machine at the port the setting names, before the main window starts.
 */
public class OnlineStorePopupTest {

	private static final String KEY = "StorePopupMessageKey";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static HttpServer server;
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static final long revision = System.currentTimeMillis();
	private static String savedRevision, savedSetting;

	@BeforeClass
	public static void start() throws Exception {
		URL store = new URL(Messages.getString("OnlineStore.popup.url"));
		String base = "http://" + store.getHost() + ":" + store.getPort();
		final byte[] page = ("Revision=" + revision + "\n"
				+ "prod1_name=Holiday Frames\nprod1_price=$4.99\nprod1_url=" + base + "/store/frames.html\n"
				+ "prod1_pic_path=" + base + "/store/frames.png\n"
				+ "prod2_name=Wedding Pages\nprod2_price=$6.99\nprod2_url=" + base + "/store/wedding.html\n"
				+ "prod2_pic_path=" + base + "/store/wedding.png\n").getBytes("ISO-8859-1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] picture = png.toByteArray();
		server = bind(store.getPort());
		server.createContext("/store/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				requests.add(path);
				byte[] body = path.endsWith(".png") ? picture : page;
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		savedRevision = AppPreferences.getInstance().getValue2("OnlineStoreRevision");
		savedSetting = AppPreferences.getInstance().getValue2(KEY);
		// as on a first start: no store revision seen yet
		AppPreferences.getInstance().removeValue("OnlineStoreRevision");
		AppFixture.start();
	}

	/** The port may still be held for a moment by an earlier run. */
	private static HttpServer bind(int port) throws Exception {
		for (int i = 0;; i++) {
			try {
				return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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
			for (String pic : new String[] { "frames.png", "wedding.png" }) {
				new File(new File(Thumbnails.getCacheDir(), "normal"), cacheName(pic)).delete();
			}
			if (server != null) {
				server.stop(0);
			}
		}
	}

	@Test
	public void shopShowsTheStoreProductsWithTheirPicturesAndOpensTheStore() throws Exception {
		AppFixture.newProject(tmp.getRoot(), "Shop");
		// the shop gallery of the right-hand panel is filled when the project is made
		AppFixture.runMenuItem("shop");
		final JTable gallery = galleryTable();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getRowCount() == 2 && loaded(gallery, 0, 0) && loaded(gallery, 1, 0);
			}
		});
		assertEquals("Holiday Frames", ((StoreProduct) gallery.getValueAt(0, 0)).name);
		assertEquals("Wedding Pages", ((StoreProduct) gallery.getValueAt(1, 0)).name);
		assertEquals(String.valueOf(revision), AppPreferences.getInstance().getValue2("OnlineStoreRevision"));
		// the next album's products: the rows come and go on the event thread, which paints them
		final List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
		gallery.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() != TableModelEvent.UPDATE) {
					onEventThread.add(SwingUtilities.isEventDispatchThread());
				}
			}
		});
		AppFixture.newProject(tmp.newFolder(), "Shop");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return onEventThread.size() > 1 && gallery.getRowCount() == 2;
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
		assertEquals("$4.99", ((StoreProduct) popup.table.getValueAt(0, 0)).price);
		assertTrue(requests.contains("/store/popup.html"));
		assertTrue(requests.contains("/store/frames.png"));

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
