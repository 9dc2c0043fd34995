package com.gallarel.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.SaveAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.dlog.TemplateChooserDialog;
import com.gallarel.model.ImageObject;
import com.gallarel.upload.CookieCache;
import com.gallarel.util.ImportTransferHandler;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import orderservice.OrderServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Finalize > Share book / card / trading cards / calendar: each order wizard hands its settings to
 * the export task, which asks the order service (the stand-in of stubs/orderservice, on
 * 127.0.0.1) for a job id and an SFTP login, uploads the page thumbnails, opens the order page
 * (no browser here: its address is shown), renders the pages as JPEGs and uploads them into the
 * job's folder of the service.
 */
public class OrderOnlineJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static OrderServer server;
	private static int port;

	/** The order wizard's dialog. */
	private static JDialog wizard;

	@BeforeClass
	public static void open() throws Exception {
		String host = Messages.getString("webservice.host");
		port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
		server = new OrderServer(tmp.newFolder("service"), port, 0);
		server.start();
		// the service's self-signed certificate is trusted as any other: by the JSSE trust store
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", OrderServer.STORE_PASSWORD);
		AppFixture.start();
	}

	@After
	public void closeLeftDialogs() throws Exception {
		AppFixture.closeDialogs();
	}

	@AfterClass
	public static void close() throws Exception {
		AppFixture.shutdown();
		server.stop();
	}

	@Test
	public void photobookOrderUploadsTheRenderedPages() throws Exception {
		File albums = tmp.newFolder("books");
		AppFixture.newProject(albums, "Trip");
		dropPhoto(photo("red.jpg", Color.RED));
		addPages(2);
		// a photo cover (the first and last pages) and a navy spine with its text
		String url = order(Messages.getString("Item_Share_Book"), new File(albums, "out"), new Runnable() {
			public void run() {
				for (AbstractButton b : all(wizard(), AbstractButton.class)) {
					if (b.isShowing() && !b.isSelected() && ("PhotoRadioButton".equals(b.getName()) || "Navy".equals(b.getToolTipText()))) {
						b.doClick(0);
					}
				}
				for (JTextComponent t : all(wizard(), JTextComponent.class)) {
					if (t.isShowing() && "SpineText".equals(t.getName()) && t.getText().length() == 0) {
						t.setText("Our Trip");
					}
				}
			}
		});
		File job = jobFolder(url);
		List<String> names = Arrays.asList(job.list());
		assertTrue(url, url.contains("&prod=" + CardType.PHOTOBOOK.ordinal() + "&"));
		// the book has at least 20 pages: the wizard's page order fills up with blank pages
		assertTrue(url, url.contains("&cover=p&pages=20&spinetext=Our+Trip&spinecolor=FF000080&"));
		assertPages(job, "Trip-", 22);
		assertTrue(names.contains("Trip-Front.jpg") && names.contains("Trip-Back.jpg") && names.contains("Trip-020.jpg"));
		// the front cover is the first page, with the photo in its middle
		BufferedImage front = ImageIO.read(new File(job, "Trip-Front.jpg"));
		assertEquals(Color.RED.getRGB() & 0xf0f0f0, front.getRGB(front.getWidth() / 2, front.getHeight() / 2) & 0xf0f0f0);
	}

	@Test
	public void greetingCardOrderUploadsTheRenderedPages() throws Exception {
		File albums = tmp.newFolder("cards");
		AppFixture.newProject(albums, "Hello", Messages.getString("CARD"), "7x5 in");
		addPages(1);
		String url = order(Messages.getString("Item_Share_Card"), new File(albums, "out"), NOTHING);
		File job = jobFolder(url);
		assertTrue(url, url.contains("&prod=" + CardType.GREETINGCARD.ordinal() + "&"));
		assertPages(job, "Hello-", 2);
	}

	@Test
	public void tradingCardOrderUploadsTheRenderedPages() throws Exception {
		File albums = tmp.newFolder("trading");
		// trading cards are upright: a landscape project is first offered the size change
		AppFixture.newProject(albums, "Wide", Messages.getString("CARD"), "7x5 in");
		AppFixture.runMenuItem(Messages.getString("dialog.share.option.tradingcard"));
		final JOptionPane ask = showing(new Callable<JOptionPane>() {
			public JOptionPane call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
						return all(w, JOptionPane.class).get(0);
					}
				}
				return null;
			}
		});
		assertEquals(Messages.getString("TradingCardConvertMsg"), ask.getMessage());
		AppFixture.edt(new Runnable() {
			public void run() {
				button(ask, UIManager.getString("OptionPane.noButtonText")).doClick(0);
			}
		});
		// declined: no order wizard
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w != AppFixture.window().getFrame() && w.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		AppFixture.newProject(albums, "Team", Messages.getString("CARD"), "5x7 in");
		addPages(2);
		String url = order(Messages.getString("dialog.share.option.tradingcard"), new File(albums, "out"), NOTHING);
		File job = jobFolder(url);
		assertTrue(url, url.contains("&prod=" + CardType.TRADINGCARD.ordinal() + "&"));
		assertPages(job, "Team-", 3);
	}

	@Test
	public void calendarOrderUploadsTheRenderedPages() throws Exception {
		File albums = tmp.newFolder("calendars");
		AppFixture.newProject(albums, "Year", Messages.getString("CALENDAR"), "11x8.5 in");
		// a calendar has 12 or 13 pages
		addPages(11);
		String url = order(Messages.getString("Item_Share_Calendar"), new File(albums, "out"), NOTHING);
		File job = jobFolder(url);
		assertTrue(url, url.contains("&prod=" + CardType.CALENDAR.ordinal() + "&"));
		// two pages a month (the calendar type's default): a front and a back page around the rest
		assertTrue(url, url.contains("&pages=12&pagespermonth=2&"));
		assertPages(job, "Year-", 12);
		assertTrue(new File(job, "Year-Front.jpg").exists() && new File(job, "Year-Back.jpg").exists());
	}

	@Test
	public void whenTheServiceRefusesTheOrderEndsWithItsMessageAndNothingIsSent() throws Exception {
		File albums = tmp.newFolder("refused");
		File out = new File(albums, "out");
		AppFixture.newProject(albums, "Hello", Messages.getString("CARD"), "7x5 in");
		int jobs = server.getUploadDir().list().length;
		server.stop();
		try {
			order(Messages.getString("Item_Share_Card"), out, NOTHING, false);
			// the error is told, and the task ends: nothing is rendered, no job is made
			dispose(showing(new Callable<JDialog>() {
				public JDialog call() {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							for (JTextComponent t : all(w, JTextComponent.class)) {
								if (t.getText().contains("Connection refused")) {
									return (JDialog) w;
								}
							}
						}
					}
					return null;
				}
			}));
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (Window w : Window.getWindows()) {
						if (w != AppFixture.window().getFrame() && w.isShowing()) {
							return false;
						}
					}
					return true;
				}
			});
			assertEquals(jobs, server.getUploadDir().list().length);
			assertEquals(0, jpegs(out));
		} finally {
			server = new OrderServer(server.getUploadDir().getParentFile(), port, 0);
			server.start();
		}
	}

	@Test
	public void aRenewedSessionCookieIsTheOneSent() throws Exception {
		// the service answers a later job request with a new session
		CookieCache cache = new CookieCache();
		URI uri = new URI("https://127.0.0.1:" + port + "/jobid");
		cache.put(uri, Collections.singletonMap("Set-Cookie", Arrays.asList("PHPSESSID=old; path=/")));
		cache.put(uri, Collections.singletonMap("Set-Cookie", Arrays.asList("PHPSESSID=new; path=/")));
		assertEquals(Arrays.asList("PHPSESSID=new"), cache.get(uri, new HashMap()).get("Cookie"));
	}

	private static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	/** The order page's address, with the job id, product and page data the service takes. */
	private static File jobFolder(String url) {
		assertTrue(url, url.contains("PHPSESSID=") && !url.contains("PHPSESSID=null"));
		String jobId = url.substring(url.indexOf("&jobid=") + 7);
		jobId = jobId.substring(0, jobId.indexOf('&'));
		File job = new File(server.getUploadDir(), jobId);
		assertTrue(job.getPath(), job.isDirectory());
		return job;
	}

	/** Each page arrives as a thumbnail and as a 200 dpi JPEG of the page's size. */
	private static void assertPages(File job, String prefix, int count) throws Exception {
		Dimension page = PageSizing.getPageDimension();
		int pages = 0, thumbs = 0;
		for (File f : job.listFiles()) {
			assertTrue(f.getName(), f.getName().startsWith(prefix) && f.getName().endsWith(".jpg"));
			BufferedImage image = ImageIO.read(f);
			if (f.getName().endsWith("_thumb.jpg")) {
				thumbs++;
				assertTrue(f.getName(), image.getWidth() <= 200 && image.getHeight() <= 200);
			} else {
				pages++;
				assertEquals(Math.round(page.width / 300f * 200), image.getWidth());
				assertEquals(Math.round(page.height / 300f * 200), image.getHeight());
			}
		}
		assertEquals(count, pages);
		assertEquals(count, thumbs);
	}

	/** Insert > Add Page, as many pages as given. */
	private static void addPages(final int more) throws Exception {
		final int before = AppFixture.window().getPageStrip().getList().getModel().getSize();
		AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
		final TemplateChooserDialog t = AppFixture.waitForDialog(TemplateChooserDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				all(t, JSpinner.class).get(0).setValue(more);
				button(t, Messages.getString("OK")).doClick(0);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppFixture.window().getPageStrip().getList().getModel().getSize() == before + more;
			}
		});
	}

	/**
	 * Saves the project, runs the menu item and steps through its wizard with Next (the location
	 * set to out) to Finish; returns the order page's address once the task has ended with its
	 * upload message.
	 */
	private static String order(String menuItem, final File out, final Runnable eachStep) throws Exception {
		return order(menuItem, out, eachStep, true);
	}

	/** The same; unless the service is to answer, it returns once the wizard is finished. */
	private static String order(String menuItem, final File out, final Runnable eachStep, boolean served) throws Exception {
		out.mkdirs();
		AppFixture.edt(new Runnable() {
			public void run() {
				ServiceLocator.get(SaveAction.class).perform();
			}
		});
		AppFixture.runMenuItem(menuItem);
		wizard = showing(new Callable<JDialog>() {
			public JDialog call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && button(w, "Finish") != null) {
						return (JDialog) w;
					}
				}
				return null;
			}
		});
		for (int step = 0; step < 12; step++) {
			final boolean[] done = new boolean[1];
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					eachStep.run();
					for (JFileChooser chooser : all(wizard, JFileChooser.class)) {
						if (chooser.isShowing() && !out.equals(chooser.getCurrentDirectory())) {
							chooser.setCurrentDirectory(out);
						}
					}
					// the summary: "I have reviewed and approved my project ..."
					for (JCheckBox box : all(wizard, JCheckBox.class)) {
						if (box.isShowing() && box.getText().startsWith("I have reviewed") && !box.isSelected()) {
							box.doClick(0);
						}
					}
					return button(wizard, "Next >").isEnabled() || button(wizard, "Finish").isEnabled();
				}
			});
			AppFixture.edt(new Runnable() {
				public void run() {
					AbstractButton next = button(wizard, "Next >");
					done[0] = !next.isEnabled();
					(done[0] ? button(wizard, "Finish") : next).doClick(0);
				}
			});
			if (done[0]) {
				break;
			}
		}
		if (!served) {
			return null;
		}
		// no browser here: the order page's address is shown
		final String[] url = new String[1];
		JDialog shown = showing(new Callable<JDialog>() {
			public JDialog call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						for (JTextComponent t : all(w, JTextComponent.class)) {
							String text = t.getText();
							int at = text.indexOf("https://127.0.0.1");
							if (at >= 0) {
								url[0] = text.substring(at, text.indexOf('\n', at));
								return (JDialog) w;
							}
						}
					}
				}
				return null;
			}
		});
		dispose(shown);
		// the upload message ends the task
		dispose(showing(new Callable<JDialog>() {
			public JDialog call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()
							&& Messages.getString("AlbumUploadTitle").equals(((JDialog) w).getTitle())) {
						return (JDialog) w;
					}
				}
				return null;
			}
		}));
		return url[0];
	}

	private static int jpegs(File dir) {
		int n = 0;
		for (File f : dir.listFiles()) {
			n += f.isDirectory() ? jpegs(f) : f.getName().endsWith(".jpg") ? 1 : 0;
		}
		return n;
	}

	private static JDialog wizard() {
		return wizard;
	}

	/** A small photo of one colour, written with ImageIO. */
	private static File photo(String name, Color color) throws Exception {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Drops the photo file in the middle of the page on the canvas, as from the desktop. */
	private static void dropPhoto(final File photo) throws Exception {
		final PageCanvas canvas = AppFixture.window().getPrimaryView();
		final int before = canvas.getCurrentPage().objects.size();
		AppFixture.edt(new Runnable() {
			public void run() {
				Transferable files = new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return Collections.singletonList(photo);
					}
				};
				assertTrue(((ImportTransferHandler) canvas.getTransferHandler()).importDropAt(canvas, files,
						new Point((int) PageSizing.scaledDpi / 2, 300)));
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (canvas.getCurrentPage().objects.size() == before) {
					return false;
				}
				ImageObject img = (ImageObject) canvas.getCurrentPage().objects.get(before);
				return img.getProperty("hiresFileName") != null && img.hiresImage != null;
			}
		});
	}

	private static void dispose(final Window w) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				w.dispose();
			}
		});
	}

	private static <T> T showing(final Callable<T> find) throws Exception {
		final List<T> found = new ArrayList<T>();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				T t = find.call();
				if (t != null) {
					found.add(t);
				}
				return t != null;
			}
		});
		return found.get(0);
	}

	static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	static <T> List<T> all(Component c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(c)) {
			list.add(type.cast(c));
		}
		if (c instanceof Container && !(c instanceof JFileChooser)) {
			for (Component child : ((Container) c).getComponents()) {
				list.addAll(all(child, type));
			}
		}
		return list;
	}
}
