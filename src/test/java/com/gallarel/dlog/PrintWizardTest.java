/*
 * Drives File > Print, Print Setup and the printer chooser end to end in the running application,
 * which is started once for the class and shared by every test. Each wizard test builds a fresh
 * saved banner project through openWizard, then moves through the wizard with click and setup. It
 * waits with waitForJob until the file printer has written the job, and checks both the PDF left
 * in printerFile (assertSheets) and the number of PostScript pages. The static printer and the
 * TwoPrinters lookup are switched through their plugged flags. Tests that change those flags
 * restore them in a finally block and call markPrinterDirty(false) both before and after.
 */
package com.gallarel.dlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.SaveAction;
import com.gallarel.action.PrintAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Print: the print wizard renders the chosen pages into a PDF (iText) and sends it through
 * the PDF printer (PDFBox) to the chosen printer, here a PostScript printer writing a file.
 * File > Print Setup and File > Printer choose the paper and the printer kept in the project.
 */
public class PrintWizardTest {

	/**
	 * A fresh folder for each test holds the saved projects and the PostScript files the printer
	 * writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test; each printing test points it at its own file with printTo before
	 * opening the wizard.
	 */
	private static FilePrinter printer;
	/**
	 * Registered as an extra lookup; its printers are offered only while plugged is true, and the
	 * flag starts false.
	 */
	private static TwoPrinters printers = new TwoPrinters();

	/**
	 * Runs once for the class, so the application, the file printer and the extra lookup stay up
	 * across all tests.
	 */
	@BeforeClass
	public static void start() throws Exception {
		AppFixture.start();
		printer = FilePrinter.install();
		PrintServiceLookup.registerServiceProvider(printers);
	}

	@AfterClass
	public static void shutdown() throws Exception {
		printer.close();
		AppFixture.shutdown();
	}

	/**
	 * Three pages with page 2 unticked: pages 1 and 3 go out one to a sheet, so the PDF has two
	 * sheets with one image on the first and the PostScript has two %%Page: markers.
	 */
	@Test
	public void printsTheChosenPagesToThePrinter() throws Exception {
		File ps = tmp.newFile("job.ps");
		printer.printTo(ps);
		final PrintWizardDialog d = openWizard(tmp.getRoot(), 3);
		AppFixture.edt(new Runnable() {
			public void run() {
				check(d, 2, false);
				// Chooses the file printer by its name, so the job goes to the file given to
				// printTo above.
				d.printerCombo.setSelectedItem(printer.name());
			}
		});
		// Setup: the banner's pages are not spanned over sheets here but fitted, one to a sheet
		setup(d, Messages.getString("dialog.print.checkbox.span"));
		click(d, Messages.getString("OK"));
		click(d, Messages.getString("Print"));
		// The job must be complete in the file before assertSheets reads the PDF and postscript
		// closes the printer.
		waitForJob(ps);
		assertSheets(d, 2, 1);
		assertEquals(2, count(postscript(ps), "\n%%Page:"));
	}

	/**
	 * Three pages on one contact sheet give one sheet in both the PDF and the PostScript, with
	 * three images on it.
	 */
	@Test
	public void contactSheetPutsAllChosenPagesOnOneSheet() throws Exception {
		File ps = tmp.newFile("contact.ps");
		printer.printTo(ps);
		PrintWizardDialog d = openWizard(tmp.getRoot(), 3);
		// Span left ticked, as the banner's wizard starts
		setup(d);
		click(d, Messages.getString("PrintWizardDialog.ContactSheet"));
		click(d, Messages.getString("OK"));
		click(d, Messages.getString("Print"));
		waitForJob(ps);
		assertSheets(d, 1, 3);
		assertEquals(1, count(postscript(ps), "\n%%Page:"));
		// the first page's picture shows the grey shape on it (a blank page's is all white)
		PDDocument pdf = PDDocument.load(d.printerFile);
		try {
			PDResources sheet = pdf.getPage(0).getResources();
			boolean grey = false;
			// Every pixel of every image on the sheet is scanned. A blue channel between 200 and
			// 240 counts as the grey shape, so white pixels (blue 255) never set the flag.
			for (org.apache.pdfbox.cos.COSName name : sheet.getXObjectNames()) {
				java.awt.image.BufferedImage picture = ((PDImageXObject) sheet.getXObject(name)).getImage();
				for (int x = 0; x < picture.getWidth(); x++) {
					for (int y = 0; y < picture.getHeight(); y++) {
						// The low byte of the packed ARGB value is the blue channel.
						int blue = picture.getRGB(x, y) & 0xff;
						grey |= blue > 200 && blue < 240;
					}
				}
			}
			assertTrue(grey);
		} finally {
			pdf.close();
		}
	}

	@Test
	public void contactSheetGreysSpanAsItGreysCrop() throws Exception {
		final PrintWizardDialog d = openWizard(tmp.getRoot(), 1);
		setup(d);
		click(d, Messages.getString("PrintWizardDialog.ContactSheet"));
		click(d, Messages.getString("PrintWizardDialog.Back"));
		// back on the setup card the user tries to tick Span again: like Crop, it is greyed and stays unticked
		final boolean[] state = new boolean[3];
		AppFixture.edt(new Runnable() {
			public void run() {
				button(d, Messages.getString("dialog.print.checkbox.span")).doClick(0);
				state[0] = d.cropCheckBox.isEnabled();
				state[1] = d.spanCheckBox.isEnabled();
				state[2] = d.isSpanSelected();
			}
		});
		assertEquals("[false, false, false]", java.util.Arrays.toString(state));
	}

	/**
	 * Two 8 inch pages each span two sheets, so both the preview and the PDF hold 4 sheets, and
	 * the preview names its first as page 1 of 4.
	 */
	@Test
	public void previewShowsTheSpannedSheetsThenPrintsThem() throws Exception {
		File ps = tmp.newFile("preview.ps");
		printer.printTo(ps);
		PrintWizardDialog d = openWizard(tmp.getRoot(), 2);
		// a banner spans each page over two sheets: the 8 inch page is wider than the 6.5 inch
		// printable width
		click(d, Messages.getString("PrintWizardDialog.Preview"));
		PrintPreviewDialog preview = AppFixture.waitForDialog(PrintPreviewDialog.class);
		assertSheets(d, 4, 1);
		// The failure message is the preview's full label and field text, so a failing run shows
		// what was on screen.
		assertTrue(text(preview), text(preview).contains(UiUtils.formatKey("PrintWizardDialog.Page",
				new Object[] { Integer.valueOf(1), Integer.valueOf(4) })));
		click(preview, Messages.getString("PrintWizardDialog.Print"));
		waitForJob(ps);
		assertEquals(4, count(postscript(ps), "\n%%Page:"));
	}

	/**
	 * With the file printer unplugged and the extra lookup left unplugged, the wizard still writes
	 * the PDF. It then shows a message that names the PDF's path and the missing print service.
	 */
	@Test
	public void withoutAPrinterThePdfIsKeptAndTheFailureTold() throws Exception {
		printer.plugged = false;
		PrintWizardDialog.markPrinterDirty(false);
		try {
			PrintWizardDialog d = openWizard(tmp.getRoot(), 1);
			click(d, Messages.getString("Print"));
			final Window[] message = new Window[1];
			// Polls every showing window for the failure text; message keeps the match for the
			// checks below.
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (Window w : Window.getWindows()) {
						if (w.isShowing() && text(w).contains(Messages.getString("PrintWizardDialog.UnableToSendPDF"))) {
							message[0] = w;
							return true;
						}
					}
					return false;
				}
			});
			String told = text(message[0]);
			assertTrue(told, told.contains(d.printerFile.getAbsolutePath()) && told.contains("No print service found"));
			AppFixture.edt(new Runnable() {
				public void run() {
					message[0].dispose();
				}
			});
			// Only once the message is gone and no other dialog shows is the PDF read: two sheets,
			// one image on the first.
			waitUntilIdle();
			assertSheets(d, 2, 1);
		} finally {
			printer.plugged = true;
			PrintWizardDialog.markPrinterDirty(false);
		}
	}

	@Test
	public void printSetupKeepsTheChosenPaperInTheProject() throws Exception {
		final File file = AppFixture.newProject(tmp.getRoot(), "Setup");
		AppFixture.runMenuItem(Messages.getString("Item_PrintSetup"));
		// the JDK's page dialog for the printer: Legal paper, OK
		final JDialog pageDialog = AppFixture.waitForDialog(JDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				find(pageDialog, JComboBox.class).get(0).setSelectedItem("Legal");
			}
		});
		click(pageDialog, "OK");
		// the paper's 14 inches in points, kept in the saved project
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reloads the saved file on each poll until the attribute matches; it is kept as
				// text, so 1008 points compare as "1008.0".
				return "1008.0".equals(ProjectFileManager.loadProject(file).getAttribute("paperHeight"));
			}
		});
	}

	/**
	 * Only TwoPrinters is plugged here, so the chooser opens on its default, Printer A. Picking
	 * Printer B must save that name as printerName.
	 */
	@Test
	public void printerChosenFromTheFileMenuIsKeptInTheProject() throws Exception {
		final File file = AppFixture.newProject(tmp.getRoot(), "Chooser");
		printer.plugged = false;
		printers.plugged = true;
		PrintWizardDialog.markPrinterDirty(false);
		try {
			AppFixture.runMenuItem(Messages.getString("dialog.print.button.printer"));
			final PrinterSelectionDialog d = AppFixture.waitForDialog(PrinterSelectionDialog.class);
			assertEquals("Printer A", d.printerCombo.getSelectedItem());
			AppFixture.edt(new Runnable() {
				public void run() {
					d.printerCombo.setSelectedItem("Printer B");
				}
			});
			click(d, "OK");
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return "Printer B".equals(ProjectFileManager.loadProject(file).getAttribute("printerName"));
				}
			});
		} finally {
			// Restores the plugged states for later tests: the file printer back in, the two
			// printers out.
			printers.plugged = false;
			printer.plugged = true;
			PrintWizardDialog.markPrinterDirty(false);
		}
	}

	/**
	 * Two printers that tell their state, as a machine's printers do (the file printer tells none);
	 * nothing is printed on them.
	 */
	static final class TwoPrinters extends PrintServiceLookup {
		/**
		 * Each entry is a proxy around its own PostScript stream service, which writes to a byte
		 * buffer that is kept nowhere.
		 */
		final PrintService[] services = { named("Printer A"), named("Printer B") };
		boolean plugged;

		/**
		 * The proxy answers getName with the given name, equals by identity and hashCode from the
		 * name, and reports ACCEPTING_JOBS when asked for PrinterIsAcceptingJobs. Every other call
		 * goes to the wrapped stream service.
		 */
		static PrintService named(final String name) {
			// Takes the first factory that turns pageable jobs into PostScript; indexing [0]
			// throws if the JDK offers none.
			final PrintService ps = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
					"application/postscript")[0].getPrintService(new ByteArrayOutputStream());
			return (PrintService) Proxy.newProxyInstance(TwoPrinters.class.getClassLoader(), new Class[] { PrintService.class },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
							if (m.getName().equals("getName")) {
								return name;
							}
							if (m.getName().equals("equals")) {
								// Identity comparison: the two proxies never equal each other or
								// the service they wrap.
								return proxy == args[0];
							}
							if (m.getName().equals("hashCode")) {
								return name.hashCode();
							}
							if (m.getName().equals("getAttribute") && args[0] == PrinterIsAcceptingJobs.class) {
								return PrinterIsAcceptingJobs.ACCEPTING_JOBS;
							}
							// Everything else is delegated, including getAttribute for any other
							// category.
							return m.invoke(ps, args);
						}
					});
		}

		/**
		 * Flavor and attributes are ignored: both printers are offered for any request while
		 * plugged.
		 */
		public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
			return getPrintServices();
		}

		public PrintService[] getPrintServices() {
			return plugged ? services : new PrintService[0];
		}

		public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
			return new MultiDocPrintService[0];
		}

		/**
		 * Printer A is the default while plugged, the printer the chooser test expects to see
		 * selected first.
		 */
		public PrintService getDefaultPrintService() {
			return plugged ? services[0] : null;
		}
	}

	/** The PDF the wizard made holds that many sheets of the paper's size, with that many images on the first. */
	static void assertSheets(PrintWizardDialog d, int sheets, int images) throws Exception {
		PDDocument pdf = PDDocument.load(d.printerFile);
		try {
			assertEquals(sheets, pdf.getNumberOfPages());
			PDPage page = pdf.getPage(0);
			// The sheet's size in points must match the wizard's page format within half a point.
			assertEquals(PrintWizardDialog.pageFormat.getWidth(), page.getMediaBox().getWidth(), 0.5);
			assertEquals(PrintWizardDialog.pageFormat.getHeight(), page.getMediaBox().getHeight(), 0.5);
			// Counts the XObject names in the first page's resources, which the callers treat as
			// its images.
			int n = 0;
			for (Object name : page.getResources().getXObjectNames()) {
				n++;
			}
			assertEquals(images, n);
		} finally {
			pdf.close();
		}
	}

	/** Setup opens the size and layout card; the named boxes are clicked there. */
	static void setup(PrintWizardDialog d, String... boxes) throws Exception {
		click(d, Messages.getString("dialog.print.button.setup"));
		// With no names given, only the card opens and its boxes keep their current state.
		for (String box : boxes) {
			click(d, box);
		}
	}

	/** Clicks the button once it shows and is enabled. */
	static void click(final Window w, final String text) throws Exception {
		// Polls because the button may appear or become enabled later; button() skips buttons that
		// are not showing.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AbstractButton b = button(w, text);
				return b != null && b.isEnabled();
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				// Looked up again on the event thread and pressed with doClick(0), which adds no
				// hold time.
				button(w, text).doClick(0);
			}
		});
	}

	static String postscript(File ps) throws IOException {
		printer.close();
		// ISO-8859-1 maps each byte to one char, so binary parts of the PostScript decode without
		// error and the markers count as written.
		return new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Gathers the text of every label and text component in the tree, one per line, for contains
	 * checks.
	 */
	static String text(Component c) {
		StringBuilder b = new StringBuilder();
		for (javax.swing.JLabel l : find(c, javax.swing.JLabel.class)) {
			b.append(l.getText()).append('\n');
		}
		for (javax.swing.text.JTextComponent t : find(c, javax.swing.text.JTextComponent.class)) {
			b.append(t.getText()).append('\n');
		}
		return b.toString();
	}

	/** A saved project of that many pages; File > Print opens the wizard with its pages loaded. */
	static PrintWizardDialog openWizard(File dir, final int pages) throws Exception {
		AppFixture.closeDialogs();
		// a banner of 8 x 8 inches, whose pages the wizard spans over sheets
		AppFixture.newProject(dir, "Print", Messages.getString("BANNER"), "8x8 in");
		// a light grey shape on the first page
		com.gallarel.PageObjects.addShape(400, 300);
		// The new project has one page; the template chooser adds pages - 1 more, and the page
		// strip is polled until it lists them all.
		if (pages > 1) {
			AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
			final TemplateChooserDialog t = AppFixture.waitForDialog(TemplateChooserDialog.class);
			AppFixture.edt(new Runnable() {
				public void run() {
					find(t, JSpinner.class).get(0).setValue(pages - 1);
					button(t, Messages.getString("OK")).doClick(0);
				}
			});
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return AppFixture.window().getPageStrip().getList().getModel().getSize() == pages;
				}
			});
		}
		AppFixture.edt(new Runnable() {
			public void run() {
				// Saved before printing; waitUntilIdle then waits until only the main window
				// shows.
				ServiceLocator.get(SaveAction.class).perform();
			}
		});
		waitUntilIdle();
		// File > Print (found by its action: other items are labelled Print too)
		AppFixture.edt(new Runnable() {
			public void run() {
				javax.swing.JMenuBar bar = AppFixture.window().getFrame().getJMenuBar();
				for (int m = 0; m < bar.getMenuCount(); m++) {
					for (Component item : bar.getMenu(m).getMenuComponents()) {
						if (item instanceof AbstractButton && ((AbstractButton) item).getAction() instanceof PrintAction) {
							final AbstractButton print = (AbstractButton) item;
							// Clicked in a later event, so the edt call returns before the dialog
							// opens; a modal dialog opened inside this Runnable would hold it
							// until closed.
							javax.swing.SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									print.doClick(0);
								}
							});
							// Only the first item whose action is a PrintAction is clicked.
							return;
						}
					}
				}
			}
		});
		final PrintWizardDialog d = AppFixture.waitForDialog(PrintWizardDialog.class);
		// The dialog is returned only once its page selector holds one item per page.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.pageSelector.pageItems.size() == pages;
			}
		});
		return d;
	}

	static void check(PrintWizardDialog d, int page, boolean on) {
		// page counts from 1, so page 2 is index 1. The box is clicked only when its state
		// differs, so a repeated call leaves it as asked.
		PageThumbnail t = (PageThumbnail) d.pageSelector.pageItems.get(page - 1);
		if (t.isChecked() != on) {
			t.selectBox.doClick(0);
		}
	}

	/** Waits until the printer has the whole job in the file and the print task has ended. */
	static void waitForJob(final File ps) throws Exception {
		// Rereads the file on each poll until the %%EOF trailer is in it; after that, no window
		// but the main one may show.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1).contains("%%EOF");
			}
		});
		waitUntilIdle();
	}

	/** Waits until no window but the main window shows. */
	static void waitUntilIdle() throws Exception {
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
	}

	static int count(String text, String part) {
		int n = 0;
		// Each search restarts one char past the last hit, so overlapping hits count: count("aaa",
		// "aa") is 2.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	/**
	 * Matches the text exactly, among showing buttons only; the first in tree order wins, and null
	 * comes back when none matches.
	 */
	static AbstractButton button(Component c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText()) && b.isShowing()) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Depth-first with c itself first, so the list is in tree order.
	 */
	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
