/*
 * Drives the running main window through photo jobs on photos each test draws for itself, then
 * checks both the live objects and the page that save(file) reads back from the project file.
 * Tests find dialogs and controls by type, text, tooltip, icon or action command, act on them on
 * the event thread through AppFixture.edt, and poll with AppFixture.waitFor or
 * PageObjects.waitIdle until the result appears. Clicks that open a window needing an answer are
 * queued with invokeLater, so the test thread stays free to answer it. The window starts once
 * before the class and shuts down after the last test.
 */
package com.gallarel.framework;

import static com.gallarel.PageObjects.page;
import static com.gallarel.PageObjects.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.action.AutoFillAction;
import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.clipart.ClipArtPanel;
import com.gallarel.clipart.PhotoToolPanel;
import com.gallarel.dlog.BackgroundChooserDialog;
import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.dlog.CropDialog;
import com.gallarel.dlog.FileChooserDialog2;
import com.gallarel.dlog.ImageEditorDialog;
import com.gallarel.dlog.ImageFileChooserDialog;
import com.gallarel.dlog.MatteDialog;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.dlog.PhotoEffectsDialog;
import com.gallarel.dlog.RedEyeDialog;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.dlog.ShapeChooserDialog;
import com.gallarel.dlog.ShapeImageDialog;
import com.gallarel.dlog.TemplateChooserDialog;
import com.gallarel.dlog.photos.PhotoOrganizePage;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.framework.ui.PhotoList;
import com.gallarel.image.PixelPoint;
import com.gallarel.ui.BorderedListPanel;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The photo jobs of the main window, on JPEG and PNG photos made for each test: add photos (Insert
 * menu, photo gallery, desktop drop, an empty photo box, auto-fill), then work on a photo through the
 * photo tools of the editor panel (mat, shadow, effects, crop/zoom, shape, rotate/opacity, replace,
 * red eye), Reset in the photo editor window and the clip-art tools, or the key that reloads its
 * original; each result is kept by Save.
 */
public class PhotoJobsTest {

	/**
	 * A fresh folder for each test. photo() writes into its root, each project gets a new
	 * subfolder, and the project's "objects" folder sits next to the project file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// One window for all tests of the class; shutdown ends it after the last test.
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void addPhotoFromTheInsertMenu() throws Exception {
		// A new folder keeps the project apart from the photos in the root.
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		File photo = photo("beach.jpg", 320, 240, Color.ORANGE);
		// Insert > Add Photo opens the photo chooser, which choose then drives.
		AppFixture.runMenuItem(Messages.getString("Item_AddPhoto"));
		choose(photo);
		final ImageObject img = waitForPhoto();
		// The page's copy of the photo lives in "objects" beside the project file, under the
		// object's fileName.
		File objects = new File(file.getParentFile(), "objects");
		assertTrue(new File(objects, img.getProperty("fileName")).isFile());
		// The full-size copy's name appears later than the display one, so the test waits for it.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return img.getProperty("hiresFileName") != null;
			}
		});
		BufferedImage copy = ImageIO.read(new File(objects, img.getProperty("hiresFileName")));
		// The full-size copy keeps the photo's 320-pixel width.
		assertEquals(320, copy.getWidth());
		Page saved = save(file);
		ImageObject kept = (ImageObject) saved.objects.get(0);
		// The saved object remembers its source by absolute path, along with the full width.
		assertEquals(photo.getAbsolutePath(), kept.getProperty("originalFile"));
		assertEquals(320, kept.getInt("hires_Width"));
	}

	@Test
	public void fillAnEmptyPhotoBox() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		File photo = photo("box.jpg", 320, 240, Color.PINK);
		// openEmptyBox queues the double click that opens the chooser, and choose waits for that
		// chooser.
		final ImageObject box = openEmptyBox();
		choose(photo);
		// the photo opens in the photo editor window, OK keeps it in the box
		click(AppFixture.waitForDialog(ImageEditorDialog.class), Messages.getString("OK"));
		// Waits for the work that follows OK before checking the box.
		PageObjects.waitIdle();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return box.getProperty("hiresFileName") != null;
			}
		});
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertEquals(photo.getAbsolutePath(), kept.getProperty("originalFile"));
		// Filling the box leaves its bounds as they were.
		assertEquals(box.getBounds2(), kept.getBounds2());
		assertTrue(new File(new File(file.getParentFile(), "objects"), kept.getProperty("hiresFileName")).isFile());
	}

	@Test
	public void resetInThePhotoEditor() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// A 1200 x 1200 photo, so zooming has pixels to spare before Reset.
		File photo = photo("square.jpg", 1200, 1200, Color.ORANGE);
		final ImageObject box = openEmptyBox();
		choose(photo);
		// in the photo editor window: Zoom In twice, then Reset, then OK
		final ImageEditorDialog d = AppFixture.waitForDialog(ImageEditorDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Zoom In is found by its tooltip, and each matching button gets two clicks.
				for (AbstractButton b : all(d, AbstractButton.class)) {
					if (Messages.getString("Img_TT_Inc").equals(b.getToolTipText())) {
						b.doClick(0);
						b.doClick(0);
					}
				}
			}
		});
		click(d, Messages.getString("Reset"));
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		// the box shows the whole photo again
		Rectangle whole = new Rectangle(0, 0, box.displayImage.getWidth(), box.displayImage.getHeight());
		assertEquals(whole, box.subRect);
		// kept uncropped (no sub-image) by Save
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		// SubImage false means no cropped area is stored.
		assertTrue(!kept.getBoolean("SubImage"));
		assertEquals(photo.getAbsolutePath(), kept.getProperty("originalFile"));
	}

	@Test
	public void resetTheClipArt() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// A 64 x 64 yellow PNG, used as clip art.
		final File png = photo("turned.png", 64, 64, Color.YELLOW);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Inserted at 400, 300 on the event thread, then shown in the editor panel so its
				// ClipArtPanel tools exist.
				AddEmbellishmentAction.insertEmbellishments(png.getPath(), 1, new Point(400, 300));
				AppFixture.window().getObjectEditor().showObjectEditor((PageObject) page().objects.get(0));
			}
		});
		final EmbellishObject clipArt = (EmbellishObject) page().objects.get(0);
		// Rotate Left, then Reset in the clip-art tools
		ClipArtPanel tools = find(AppFixture.window().getFrame(), ClipArtPanel.class);
		// press finds the tool by action command and queues the click.
		press(tools, "Rotate Left");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Rotate Left stores -90.
				return clipArt.getInt("rotation") == -90;
			}
		});
		press(tools, "Reset");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reset removes the rotation property altogether instead of setting it to 0.
				return clipArt.getProperty("rotation") == null;
			}
		});
		// The saved clip art has no rotation property either.
		assertEquals(null, ((PageObject) save(file).objects.get(0)).getProperty("rotation"));
	}

	@Test
	public void dropPhotoFilesOnAnEmptyBoxAndOnThePage() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final File first = photo("dropped.jpg", 320, 240, Color.ORANGE);
		final File second = photo("dropped2.png", 200, 300, Color.GREEN);
		// The photo tools panel inside the main frame.
		final PhotoToolPanel panel = find(AppFixture.window().getFrame(), PhotoToolPanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Makes one empty photo box, object 0 of the page.
				panel.addImageObject();
			}
		});
		final ImageObject box = (ImageObject) page().objects.get(0);
		final PageCanvas canvas = AppFixture.window().getPrimaryView();
		AppFixture.edt(new Runnable() {
			public void run() {
				// The box's page rectangle scaled to canvas pixels; the drop aims at its centre.
				Rectangle r = canvas.scaleRect(box.getBounds2());
				Point onBox = new Point((int) r.getCenterX(), (int) r.getCenterY());
				// dragged over the empty box (it lights up), then dropped there
				DropTargetContext context = canvas.getDropTarget().getDropTargetContext();
				// dragOver and drop are called directly on the canvas with events built here, with
				// no real drag session behind them.
				canvas.dragOver(new DropTargetDragEvent(context, onBox, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
				canvas.drop(fileDrop(context, onBox, first));
				// and one dropped on the empty corner of the page
				canvas.dragOver(new DropTargetDragEvent(context, new Point(20, 20), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
				// Canvas point 20, 20 lies outside the box, so this file becomes a new object.
				canvas.drop(fileDrop(context, new Point(20, 20), second));
			}
		});
		// Checked right after the task: the first drop filled the box in place and the second
		// added one object, two in all.
		assertEquals(2, page().objects.size());
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both full-size copies are written later, so the test waits for both.
				return box.getProperty("hiresFileName") != null && ((PageObject) page().objects.get(1)).getProperty("hiresFileName") != null;
			}
		});
		Page saved = save(file);
		// Page order: the box stays object 0 with its bounds, and the page drop is object 1.
		assertEquals(first.getAbsolutePath(), ((PageObject) saved.objects.get(0)).getProperty("originalFile"));
		assertEquals(box.getBounds2(), ((PageObject) saved.objects.get(0)).getBounds2());
		assertEquals(second.getAbsolutePath(), ((PageObject) saved.objects.get(1)).getProperty("originalFile"));
	}

	/** The drop of files from the desktop, as the drag-and-drop system hands it to the page. */
	static DropTargetDropEvent fileDrop(DropTargetContext context, Point at, final File... files) {
		// Offers the files only as a Java file list, the flavour used for desktop file drops.
		final Transferable data = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				// A fixed-size list view over the varargs array.
				return java.util.Arrays.asList(files);
			}
		};
		// The overrides stand in for calls that would otherwise go through the drop target context
		// to a live transfer. With none here, the data comes from the local Transferable, and
		// accept and complete do nothing.
		return new DropTargetDropEvent(context, at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public DataFlavor[] getCurrentDataFlavors() {
				return data.getTransferDataFlavors();
			}

			public Transferable getTransferable() {
				return data;
			}

			public void acceptDrop(int action) {
			}

			public void dropComplete(boolean ok) {
			}
		};
	}

	@Test
	public void addPhotoFromThePhotoGallery() throws Exception {
		// A folder named pictures; the next line writes the photo into it by giving photo() a
		// relative path.
		File folder = tmp.newFolder("pictures");
		final File photo = photo("pictures/gallery.jpg", 320, 240, Color.MAGENTA);
		// the gallery lists the photo folder last used when a project is made
		AppPreferences.getInstance().imageDir = folder.getAbsolutePath();
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// The menu item is named by raw text here, not by a message key.
		AppFixture.runMenuItem("photos");
		// The PhotoList inside the frame's first BorderedListPanel.
		final PhotoList list = find(find(AppFixture.window().getFrame(), BorderedListPanel.class), PhotoList.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Shown, with exactly the one photo listed.
				return list.isShowing() && list.getModel().getSize() == 1;
			}
		});
		// the photo is put on the page on the event thread, which draws the page
		final List<Boolean> onEventThread = new java.util.ArrayList<Boolean>();
		// Each undoable edit records whether it happened on the event thread; the listener is
		// removed once the photo is found.
		UndoableEditListener added = new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		};
		AppFixture.window().getUndoSupport().addUndoableEditListener(added);
		// A double click at the centre of cell 0, with no modifier keys.
		AppFixture.edt(new Runnable() {
			public void run() {
				Rectangle cell = list.getCellBounds(0, 0);
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						(int) cell.getCenterX(), (int) cell.getCenterY(), 2, false, MouseEvent.BUTTON1));
			}
		});
		final ImageObject img = waitForPhoto();
		AppFixture.window().getUndoSupport().removeUndoableEditListener(added);
		// Exactly one edit, on the event thread; no edit, two edits, or one off the thread all
		// fail.
		assertEquals(java.util.Arrays.asList(true), onEventThread);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return img.getProperty("hiresFileName") != null;
			}
		});
		// Waits for the remaining background work before saving.
		PageObjects.waitIdle();
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertEquals(photo.getAbsolutePath(), kept.getProperty("originalFile"));
	}

	@Test
	public void matOnThePhoto() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		ImageObject img = addPhoto(photo("mat.jpg", 320, 240, Color.ORANGE));
		// Opens the mat dialog; OK keeps its default settings.
		tool("Matte");
		MatteDialog d = AppFixture.waitForDialog(MatteDialog.class);
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		// hasMatte in memory, and the matte property in the file.
		assertTrue(img.hasMatte);
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertTrue(kept.getBoolean("matte"));
	}

	@Test
	public void matOnEveryPhotoOfTheProject() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		addPhoto(photo("first.jpg", 320, 240, Color.ORANGE));
		// The page is held by identity, to notice when the new page is shown.
		final Object first = page();
		AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
		// OK takes whatever layout the chooser has selected.
		click(AppFixture.waitForDialog(TemplateChooserDialog.class), Messages.getString("OK"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page() != first;
			}
		});
		// A second photo, 240 x 320, goes on the new page.
		addPhoto(photo("second.jpg", 240, 320, Color.GREEN));
		// the mat dialog, "Apply to all photos in this project" (its warning answered OK), OK
		tool("Matte");
		MatteDialog d = AppFixture.waitForDialog(MatteDialog.class);
		// The button text is built like the dialog's own: the InThis message filled in with the
		// word for project.
		final AbstractButton inProject = button(d, UiUtils.formatWithArg(Messages.getString("MattePropertiesDialog.InThis"),
				Messages.getString("Common.project")));
		// Queued because the click brings up a warning that the test thread must answer next.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				inProject.doClick(0);
			}
		});
		click(AppFixture.waitForDialog(MessageDialog.class), Messages.getString("OK"));
		// The choice stays selected after the warning's OK.
		assertTrue(inProject.isSelected());
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		save(file);
		int matted = 0;
		// firstPage's parent holds every page. Each page's first object must carry matte, and the
		// count shows both pages were checked.
		for (Object p : PageObjects.firstPage(ProjectFileManager.loadProject(file)).getParent().children) {
			assertTrue(((PageObject) ((Page) p).objects.get(0)).getBoolean("matte"));
			matted++;
		}
		assertEquals(2, matted);
	}

	@Test
	public void dropShadowOnThePhoto() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// A PNG this time, 200 x 300.
		ImageObject img = addPhoto(photo("shadow.png", 200, 300, Color.BLUE));
		tool("Shadow");
		ShadowPropertiesDialog d = AppFixture.waitForDialog(ShadowPropertiesDialog.class);
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		// dropShadow is set on the photo.
		assertTrue(img.dropShadow);
		// clip art: its tools' Drop Shadow button opens the same dialog
		final File png = photo("star.png", 64, 64, Color.YELLOW);
		AppFixture.edt(new Runnable() {
			public void run() {
				AddEmbellishmentAction.insertEmbellishments(png.getPath(), 1, new Point(400, 300));
				// shown in the editor panel, as selecting it there does
				AppFixture.window().getObjectEditor().showObjectEditor((PageObject) page().objects.get(1));
			}
		});
		// The clip art is object 1, after the photo.
		final EmbellishObject clipArt = (EmbellishObject) page().objects.get(1);
		// The ClipArtPanel button with the Shadow command.
		press(find(AppFixture.window().getFrame(), ClipArtPanel.class), "Shadow");
		click(AppFixture.waitForDialog(ShadowPropertiesDialog.class), Messages.getString("OK"));
		PageObjects.waitIdle();
		assertTrue(clipArt.dropShadow);
		Page saved = save(file);
		for (int i = 0; i < 2; i++) {
			// Photo and clip art must both be saved with shadow; the message names the class that
			// failed.
			assertTrue(saved.objects.get(i).getClass().getName(), ((PageObject) saved.objects.get(i)).getBoolean("shadow"));
		}
	}

	@Test
	public void sepiaEffect() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final ImageObject img = addPhoto(photo("sepia.jpg", 320, 240, Color.BLUE));
		// The display file name before the effect; applying the effect writes a new file.
		String before = img.getProperty("fileName");
		tool("Choose Effect");
		final PhotoEffectsDialog d = AppFixture.waitForDialog(PhotoEffectsDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(d, AbstractButton.class)) {
					// The sepia button is matched by its icon description; String.valueOf turns a
					// null description into "null" rather than throwing.
					if (b.getIcon() instanceof ImageIcon && String.valueOf(((ImageIcon) b.getIcon()).getDescription()).contains("effect-sepia")) {
						b.doClick(0);
					}
				}
			}
		});
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		// Pixel 5, 5 lies outside the white square, which starts at 80, 60 in a 320 x 240 photo,
		// so it begins pure blue: red 0, blue 255.
		int rgb = img.hiresImage.getRGB(5, 5);
		// Red is bits 16 to 23, blue the low byte.
		int r = (rgb >> 16) & 0xff, b = rgb & 0xff;
		assertTrue("sepia is warm: " + Integer.toHexString(rgb), r > b);
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		// A new display file name after the effect.
		assertTrue(!before.equals(kept.getProperty("fileName")));
		// The effect is checked again in the saved display file.
		rgb = ImageIO.read(new File(new File(file.getParentFile(), "objects"), kept.getProperty("fileName"))).getRGB(5, 5);
		assertTrue("sepia kept: " + Integer.toHexString(rgb), ((rgb >> 16) & 0xff) > (rgb & 0xff));
	}

	@Test
	public void mirrorEffectKeepsAGrayPhotoGray() throws Exception {
		File album = PageObjects.newProject(tmp.newFolder(), "Album");
		// a black-and-white photo: left half grey 100, right half black
		BufferedImage gray = new BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = gray.createGraphics();
		g.setColor(new Color(100, 100, 100));
		// Only columns 0 to 159 are filled; the rest of a grey byte image starts at 0, black.
		g.fillRect(0, 0, 160, 240);
		g.dispose();
		// Written directly, because photo() only makes RGB pictures.
		File file = new File(tmp.getRoot(), "gray.png");
		ImageIO.write(gray, "png", file);
		final ImageObject img = addPhoto(file);
		tool("Choose Effect");
		final PhotoEffectsDialog d = AppFixture.waitForDialog(PhotoEffectsDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(d, AbstractButton.class)) {
					// The mirror button, matched the same way as sepia above.
					if (b.getIcon() instanceof ImageIcon && String.valueOf(((ImageIcon) b.getIcon()).getDescription()).contains("effect-mirror")) {
						b.doClick(0);
					}
				}
			}
		});
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		// the grey half is now on the right, as grey as it was
		int w = img.hiresImage.getWidth();
		// Grey 100 is hex 64 in each channel with full alpha, so kept grey reads ff646464 near the
		// right edge, and black reads ff000000 near the left.
		assertEquals("ff646464", Integer.toHexString(img.hiresImage.getRGB(w - 5, 5)));
		assertEquals("ff000000", Integer.toHexString(img.hiresImage.getRGB(5, 5)));
		// The save must also go through with the mirrored grey photo.
		save(album);
	}

	@Test
	public void skinFilterGreysSkinEvenly() throws Exception {
		// a skin-toned photo: the whole mask is skin, so every pixel blends fully to grey
		BufferedImage skin = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// Filled with one colour, so every pixel should come out the same.
		Graphics2D g = skin.createGraphics();
		g.setColor(new Color(220, 160, 130));
		g.fillRect(0, 0, 20, 20);
		g.dispose();
		// skinFilter is called directly, without the window.
		int rgb = PixelPoint.skinFilter(skin, false, 0).getRGB(10, 10);
		// Grey means equal channels: the two asserts compare red with green, then red with blue.
		assertEquals("grey: " + Integer.toHexString(rgb), (rgb >> 16) & 0xff, (rgb >> 8) & 0xff);
		assertEquals("grey: " + Integer.toHexString(rgb), (rgb >> 16) & 0xff, rgb & 0xff);
	}

	@Test
	public void cropAndZoomInTheFrame() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final ImageObject img = addPhoto(photo("zoom.jpg", 320, 240, Color.GREEN));
		// Zoom In on the small photo.
		tool("Zoom In");
		// the small photo has too few pixels for the closer view: the user goes on with OK
		click(AppFixture.waitForDialog(MessageDialog.class), Messages.getString("OK"));
		// cropped turns true once the zoom is applied.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return img.cropped;
			}
		});
		// After zooming in, the visible part is narrower than the 320-pixel full-size image.
		assertTrue(img.subRect.width < img.hiresImage.getWidth());
		// The Crop dialog's OK keeps the zoomed area.
		tool("Crop");
		CropDialog d = AppFixture.waitForDialog(CropDialog.class);
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertTrue(kept.getBoolean("SubImage"));
		// sW stores subRect's width.
		assertEquals(img.subRect.width, kept.getInt("sW"));
	}

	@Test
	public void cropDrawnFromTheTopEdgeOfATallPhoto() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// 50 x 900, far taller than wide.
		addPhoto(photo("tall.jpg", 50, 900, Color.GREEN));
		tool("Crop");
		final CropDialog d = AppFixture.waitForDialog(CropDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				JPanel panel = null;
				// The crop panel is found by simple class name; the last match is used.
				for (JPanel p : all(d, JPanel.class)) {
					if (p.getClass().getSimpleName().equals("ImageCropPanel")) {
						panel = p;
					}
				}
				try {
					// The private offsetX and offsetY fields are read by reflection: where the
					// panel draws the photo's top-left corner.
					java.lang.reflect.Field fx = panel.getClass().getDeclaredField("offsetX");
					java.lang.reflect.Field fy = panel.getClass().getDeclaredField("offsetY");
					fx.setAccessible(true);
					fy.setAccessible(true);
					int ox = fx.getInt(panel), oy = fy.getInt(panel);
					// the narrow photo, scaled to the panel's width, comes out a few pixels short of
					// its height and is shown centred
					assertTrue("offset " + oy, oy > 0);
					// a drag from the photo's top edge
					long t = System.currentTimeMillis();
					// Press exactly on the photo's top edge, y = oy, 10 pixels in; drag 300 down
					// and 15 right. The three events go straight to the panel's mouse listeners.
					panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, ox + 10, oy, 1, false, MouseEvent.BUTTON1));
					panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, t + 1, MouseEvent.BUTTON1_DOWN_MASK, ox + 25, oy + 300, 0, false, MouseEvent.BUTTON1));
					panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, t + 2, 0, ox + 25, oy + 300, 1, false, MouseEvent.BUTTON1));
				} catch (ReflectiveOperationException e) {
					// Reflection failures become test failures.
					throw new AssertionError(e);
				}
			}
		});
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertTrue(kept.getBoolean("SubImage"));
		// sY 0: the crop begins at the photo's first row.
		assertEquals("crop starts at the top edge", 0, kept.getInt("sY"));
	}

	@Test
	public void zoomPastThePixelsAsksToZoomInAnyway() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Album");
		// 320 x 240 has too few pixels for a closer view, so the question is shown.
		ImageObject img = addPhoto(photo("asked.jpg", 320, 240, Color.BLUE));
		tool("Zoom In");
		final MessageDialog d = AppFixture.waitForDialog(MessageDialog.class);
		final StringBuilder told = new StringBuilder();
		AppFixture.edt(new Runnable() {
			public void run() {
				// All the dialog's label texts joined, wherever the question sits.
				for (JLabel l : all(d, JLabel.class)) {
					told.append(l.getText());
				}
			}
		});
		assertTrue(told.toString(), told.toString().contains("Zoom in anyway?"));
		// Cancel answers no: the photo is not zoomed
		click(d, Messages.getString("Cancel"));
		PageObjects.waitIdle();
		// Cancel leaves the photo uncropped.
		assertTrue(!img.cropped);
	}

	@Test
	public void photoInAShape() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// A 300 x 300 red PNG.
		ImageObject img = addPhoto(photo("heart.png", 300, 300, Color.RED));
		// the shape chosen by its name; ShapeObject's type: 1 a heart, 2 a star
		String[] shapes = { "Heart", "Star" };
		for (int i = 0; i < shapes.length; i++) {
			final String shape = shapes[i];
			tool("Choose Shape");
			final ShapeChooserDialog d = AppFixture.waitForDialog(ShapeChooserDialog.class);
			AppFixture.edt(new Runnable() {
				public void run() {
					for (AbstractButton b : all(d, AbstractButton.class)) {
						// Shape buttons are matched by component name, not by text.
						if (shape.equals(b.getName())) {
							b.doClick(0);
						}
					}
				}
			});
			click(d, Messages.getString("OK"));
			PageObjects.waitIdle();
			// Heart at i 0 must give type 1, Star type 2; the shape name is the failure message.
			assertEquals(shape, i + 1, img.getInt("type"));
			// Saved to the same file each round, so the second save replaces the first.
			ImageObject kept = (ImageObject) save(file).objects.get(0);
			assertEquals(shape, i + 1, kept.getInt("type"));
		}
	}

	@Test
	public void photoInTheArrowShape() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final ImageObject img = addPhoto(photo("arrow.png", 300, 300, Color.RED));
		// Arrow, a custom shape listed from Components/Shapes/Arrow.shp
		tool("Choose Shape");
		final ShapeChooserDialog d = AppFixture.waitForDialog(ShapeChooserDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(d, AbstractButton.class)) {
					// The Arrow button, matched by component name.
					if ("Arrow".equals(b.getName())) {
						b.doClick(0);
					}
				}
			}
		});
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		// The stored custom shape name ends in .svg.
		assertEquals("Arrow.svg", img.getProperty("customShapeName"));
		// the outline the photo is drawn in, with what the shape reading prints
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// System.err goes to a buffer while the outline is built and is restored in finally, even
		// if the event task throws.
		System.setErr(new java.io.PrintStream(printed, true));
		final java.awt.Shape[] outline = new java.awt.Shape[1];
		try {
			AppFixture.edt(new Runnable() {
				public void run() {
					// buildShape runs on the event thread; the one-element array hands the shape
					// back out of the anonymous class.
					outline[0] = img.getShapeObject().buildShape(img);
				}
			});
		} finally {
			System.setErr(err);
		}
		// A printed FileNotFoundException means a file the shape needed was not found while it was
		// built.
		assertTrue(printed.toString(), !printed.toString().contains("FileNotFoundException"));
		// an arrow pointing right: its shaft reaches the left edge, nothing above or below the shaft
		// before the head (where a pentagon has its top and bottom)
		Rectangle r = img.getBounds2();
		// Test points on the horizontal centre line at 3% and 90% across must be inside; for a
		// 300-wide box at x 0 that is x 9 and x 270.
		assertTrue(outline[0].contains(r.x + r.width * 0.03, r.getCenterY()));
		assertTrue(outline[0].contains(r.x + r.width * 0.9, r.getCenterY()));
		// At the centre x, the points 15% and 85% down must be outside.
		assertTrue(!outline[0].contains(r.getCenterX(), r.y + r.height * 0.15));
		assertTrue(!outline[0].contains(r.getCenterX(), r.y + r.height * 0.85));
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		// The custom shape is saved as type 20.
		assertEquals(20, kept.getInt("type"));
		assertEquals("Arrow.svg", kept.getProperty("customShapeName"));
	}

	@Test
	public void photoPlacedInAPictureShape() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		File photo = photo("inheart.png", 300, 300, Color.RED);
		// a paper of the user's, large enough to fill a shape untiled (the shipped ones are tiles)
		File paper = new File("Components/Backgrounds/Paper/Large paper.jpg");
		try {
			// The paper goes in the backgrounds folder, relative to the working directory.
			// Files.copy without options fails if the file already exists; the finally block
			// removes it and the .thumb file beside it whatever happens.
			java.nio.file.Files.copy(photo(paper.getName(), 1500, 1500, Color.GRAY).toPath(), paper.toPath());
			// Arrange > Background > Paper: the paper, "Add as page photo", Heart: a heart filled with it
			AppFixture.runMenuItem(Messages.getString("Item_BackgroundPaper"));
			final BackgroundChooserDialog chooser = AppFixture.waitForDialog(BackgroundChooserDialog.class);
			final JTree tree = find(chooser, JTree.class);
			AppFixture.edt(new Runnable() {
				public void run() {
					// Row 0 is expanded first so its child rows are counted; the last row whose
					// label starts with "Large paper" is selected.
					tree.expandRow(0);
					for (int i = 0; i < tree.getRowCount(); i++) {
						if (String.valueOf(tree.getPathForRow(i).getLastPathComponent()).startsWith("Large paper")) {
							tree.setSelectionRow(i);
						}
					}
				}
			});
			// Add as page photo; the Heart menu item is then waited for and clicked.
			ViewAidsJobsTest.click(button(chooser, Messages.getString("AddAsPagePhotoBtn")));
			final JMenuItem[] heart = new JMenuItem[1];
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Any showing menu item labelled Heart, in any window.
					for (Window w : Window.getWindows()) {
						for (JMenuItem m : all(w, JMenuItem.class)) {
							if ("Heart".equals(m.getText()) && m.isShowing()) {
								heart[0] = m;
							}
						}
					}
					return heart[0] != null;
				}
			});
			ViewAidsJobsTest.click(heart[0]);
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Done when the page holds one object with a fileName.
					return page().objects.size() == 1 && ((PageObject) page().objects.get(0)).getProperty("fileName") != null;
				}
			});
		} finally {
			paper.delete();
			new File(paper.getPath() + ".thumb").delete();
		}
		// The page photo is a ShapeObject.
		final ShapeObject shape = (ShapeObject) page().objects.get(0);
		// a double click on it opens the picture-in-shape window: Replace with the photo, Zoom In, OK
		TextJobsTest.doubleClick(shape);
		final ShapeImageDialog d = AppFixture.waitForDialog(ShapeImageDialog.class);
		ViewAidsJobsTest.click(button(d, Messages.getString("ShapeEdit_Replace")));
		// Replace opens FileChooserDialog2; its JFileChooser is driven directly.
		final JFileChooser files = find(AppFixture.waitForDialog(FileChooserDialog2.class), JFileChooser.class);
		final File chosen = photo;
		AppFixture.edt(new Runnable() {
			public void run() {
				files.setSelectedFile(chosen);
				// approveSelection acts as the chooser's approve button.
				files.approveSelection();
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(d, AbstractButton.class)) {
					// Zoom In is matched by its icon's string form containing zoomin.
					if (String.valueOf(b.getIcon()).contains("zoomin")) {
						b.doClick(0);
					}
				}
			}
		});
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		// fileName is the photo's own name, and the zoom gives a positive wOffset, which the save
		// keeps.
		assertEquals(photo.getName(), shape.getProperty("fileName"));
		assertTrue(shape.getInt("wOffset") > 0);
		ShapeObject kept = (ShapeObject) save(file).objects.get(0);
		assertEquals(photo.getName(), kept.getProperty("fileName"));
		assertEquals(shape.getInt("wOffset"), kept.getInt("wOffset"));
		BufferedImage fill = ImageIO.read(new File(new File(file.getParentFile(), "objects"), kept.getProperty("fileName")));
		// Pixel 5, 5 lies outside the white square at 75 to 149, so the filled copy reads pure
		// red.
		assertEquals(Color.RED.getRGB(), fill.getRGB(5, 5));
	}

	@Test
	public void rotateAndOpacity() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final ImageObject img = addPhoto(photo("turn.jpg", 320, 240, Color.CYAN));
		// Rotate Right stores 90.
		tool("Rotate Right");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return img.getInt("rotation") == 90;
			}
		});
		final PhotoToolPanel panel = find(AppFixture.window().getFrame(), PhotoToolPanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// 40 in the field; postActionEvent fires its action listeners as Enter would.
				panel.opacityField.setValue(new Integer(40));
				panel.opacityField.postActionEvent();
			}
		});
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertEquals(90, kept.getInt("rotation"));
		// Saved as a fraction: 40 becomes 0.4, within 0.01.
		assertEquals(0.4, kept.getDouble("imageopacity"), 0.01);
	}

	@Test
	public void replaceThePhoto() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final ImageObject img = addPhoto(photo("first.jpg", 320, 240, Color.CYAN));
		// A smaller 100 x 200 PNG, so hires_Width shows when the swap is done.
		File second = photo("second.png", 100, 200, Color.MAGENTA);
		tool("Replace");
		choose(second);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return img.getInt("hires_Width") == 100;
			}
		});
		PageObjects.waitIdle();
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertEquals(second.getAbsolutePath(), kept.getProperty("originalFile"));
	}

	@Test
	public void autoFillTheEmptyPhotoBoxes() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// Add Photo Box twice (photo tools)
		final PhotoToolPanel panel = find(AppFixture.window().getFrame(), PhotoToolPanel.class);
		// Two empty boxes, both made within one event-thread task.
		AppFixture.edt(new Runnable() {
			public void run() {
				panel.addImageObject();
				panel.addImageObject();
			}
		});
		assertEquals(2, page().objects.size());
		File a = photo("a.jpg", 320, 240, Color.RED);
		File b = photo("b.png", 240, 320, Color.BLUE);
		// Found by the class of the button's Action.
		final AbstractButton autoFill = toolbarButton(AutoFillAction.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Queued so this task ends before the wizard opens.
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						autoFill.doClick(0);
					}
				});
			}
		});
		// the wizard's photo page opens the photo chooser at once
		choose(a, b);
		// choose(a, b) above hands both photos at once; the wizard is the window showing a
		// PhotoOrganizePage.
		final Window wizard = windowWith(PhotoOrganizePage.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Finish is enabled once the photos are in.
				return button(wizard, "Finish").isEnabled();
			}
		});
		click(wizard, "Finish");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when no box lacks a full-size copy.
				for (Object o : page().objects) {
					if (((PageObject) o).getProperty("hiresFileName") == null) {
						return false;
					}
				}
				return true;
			}
		});
		PageObjects.waitIdle();
		Page saved = save(file);
		// a fills box 0 and b fills box 1.
		assertEquals(a.getPath(), ((PageObject) saved.objects.get(0)).getProperty("originalFile"));
		assertEquals(b.getPath(), ((PageObject) saved.objects.get(1)).getProperty("originalFile"));
		// the top box clicked, Del: it stays where it was, empty, and its blue photo leaves the canvas
		final PageObject top = (PageObject) page().objects.get(1);
		// Object 1 is the top box; its bounds are kept to show Delete leaves it in place.
		Rectangle at = top.getBounds2();
		// A drag with no movement selects it without moving it.
		ObjectCommandsTest.drag(top, 0, 0, 0, 0);
		// Delete empties the box instead of removing it: still two objects, with the same bounds.
		ObjectCommandsTest.key(KeyEvent.VK_DELETE);
		assertEquals(2, page().objects.size());
		assertEquals(at, top.getBounds2());
		// shows repaints the canvas into an image and is polled until no blue is found inside the
		// box.
		AppFixture.waitFor(shows(top, Color.BLUE, false));
		saved = save(file);
		assertEquals(a.getPath(), ((PageObject) saved.objects.get(0)).getProperty("originalFile"));
		assertEquals(at, ((PageObject) saved.objects.get(1)).getBounds2());
		// Saved empty: the bounds are kept and originalFile is gone.
		assertEquals(null, ((PageObject) saved.objects.get(1)).getProperty("originalFile"));
		// Edit > Undo puts it back on the canvas
		PageObjects.run("Item_Undo", shows(top, Color.BLUE, true));
	}

	@Test
	public void redEyeRemovedFromTheMarkedArea() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// A 903 x 150 skin-toned PNG.
		File face = photo("face.png", 903, 150, new Color(0xE0, 0xB0, 0x90));
		BufferedImage pic = ImageIO.read(face);
		Graphics2D g = pic.createGraphics();
		g.setColor(new Color(220, 20, 20));
		// Two red pupils 16 pixels wide, at x 60 and 124; the first one's centre is 68, 68.
		g.fillOval(60, 60, 16, 16);
		g.fillOval(124, 60, 16, 16);
		g.dispose();
		// Written back over the file, so the photo added has the eyes in it.
		ImageIO.write(pic, "png", face);
		final ImageObject img = addPhoto(face);
		// The full-size name before; Remove writes a new one.
		final String before = img.getProperty("hiresFileName");
		tool("Redeye");
		final RedEyeDialog d = AppFixture.waitForDialog(RedEyeDialog.class);
		// a drag over both eyes marks the area; Remove corrects it
		AppFixture.edt(new Runnable() {
			public void run() {
				JPanel canvas = null;
				for (JPanel p : all(d, JPanel.class)) {
					// The dialog's canvas, found by simple class name.
					if (p.getClass().getSimpleName().equals("ImageCanvas")) {
						canvas = p;
					}
				}
				long t = System.currentTimeMillis();
				// Press at 50, 50, just before the eyes, drag through both, and end past the
				// edges.
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t + 1, MouseEvent.BUTTON1_DOWN_MASK, 100, 70, 0, false, MouseEvent.BUTTON1));
				// past the photo's right and bottom edges (the canvas fills the taller view; the
				// photo is shown 900 x 149, so the edges are no whole pixel of the full size one)
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t + 2, MouseEvent.BUTTON1_DOWN_MASK, 950, 190, 0, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t + 3, 0, 950, 190, 1, false, MouseEvent.BUTTON1));
			}
		});
		// Remove is enabled once an area is marked.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button(d, Messages.getString("dialog.redeye.button.remove.label")).isEnabled();
			}
		});
		click(d, Messages.getString("dialog.redeye.button.remove.label"));
		// A new full-size file name shows the correction was written.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !before.equals(img.getProperty("hiresFileName"));
			}
		});
		click(d, Messages.getString("OK"));
		PageObjects.waitIdle();
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		File objects = new File(file.getParentFile(), "objects");
		BufferedImage fixed = ImageIO.read(new File(objects, kept.getProperty("hiresFileName")));
		// At the first pupil's centre, red must fall from 220 to below 100.
		assertTrue("pupil no longer red", ((fixed.getRGB(68, 68) >> 16) & 0xff) < 100);
		// 10, 10 lies above and left of the area marked from 50, 50, and PNG is lossless, so the
		// pixel must match exactly.
		assertEquals("skin kept", pic.getRGB(10, 10), fixed.getRGB(10, 10));
		fixed = ImageIO.read(new File(objects, kept.getProperty("fileName")));
		// The same point scaled into the display file with integer division: a 451 x 75 copy would
		// give 33, 34.
		int rgb = fixed.getRGB(fixed.getWidth() * 68 / 903, fixed.getHeight() * 68 / 150);
		assertTrue("shown photo corrected too", ((rgb >> 16) & 0xff) < 100);
	}

	@Test
	public void reloadTheOriginalPhoto() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final ImageObject img = addPhoto(photo("original.jpg", 320, 240, Color.BLUE));
		// The display name before the reload.
		final String before = img.getProperty("fileName");
		// Ctrl+Alt+Shift+D on the page reads the photo's original file again
		pressDiagnosticKey(KeyEvent.VK_D);
		JDialog done = AppFixture.waitForDialog(JDialog.class);
		// The dialog's labels, as strings, must mention the reload.
		assertTrue(all(done, JLabel.class).toString().contains("was readded"));
		click(done, "OK");
		// A new display file name shows the photo was read again.
		assertTrue(!before.equals(img.getProperty("fileName")));
		ImageObject kept = (ImageObject) save(file).objects.get(0);
		assertTrue(new File(new File(file.getParentFile(), "objects"), kept.getProperty("fileName")).isFile());
		// The saved object names that same new file, and the file exists.
		assertEquals(img.getProperty("fileName"), kept.getProperty("fileName"));
	}

	@Test
	public void refusedWhenThePhotoCannotGiveIt() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Album");
		File original = photo("gone.jpg", 320, 240, Color.GRAY);
		final ImageObject img = addPhoto(original);
		// A copy, so the comparison below does not depend on subRect's own object.
		Rectangle whole = new Rectangle(img.subRect);
		// Zoom Out on the whole photo: there is nothing more to show
		tool("Zoom Out");
		// On the whole photo, Zoom Out has nothing wider to show and shows ZoomOutMsg instead.
		MessageDialog msg = AppFixture.waitForDialog(MessageDialog.class);
		assertTrue(all(msg, JLabel.class).toString().contains(Messages.getString("ZoomOutMsg")));
		click(msg, Messages.getString("OK"));
		PageObjects.waitIdle();
		// subRect is unchanged and the photo is not cropped.
		assertEquals(whole, img.subRect);
		assertTrue(!img.cropped);
		// reloading the original after it was deleted
		assertTrue(original.delete());
		// The original is deleted first; the reload must then report it missing.
		final String before = img.getProperty("fileName");
		pressDiagnosticKey(KeyEvent.VK_D);
		JDialog notFound = AppFixture.waitForDialog(JDialog.class);
		assertTrue(all(notFound, JLabel.class).toString().contains("was not found"));
		click(notFound, "OK");
		// A failed reload leaves the display file name as it was.
		assertEquals(before, img.getProperty("fileName"));
	}

	@Test
	public void photoToClipArtAndBack() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final ImageObject img = addPhoto(photo("turned.jpg", 320, 240, Color.GREEN));
		// Ctrl+Alt+Shift+5 turns the selected photo into clip art in its place, and back again
		pressDiagnosticKey(KeyEvent.VK_5);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page().objects.get(0) instanceof EmbellishObject;
			}
		});
		PageObject art = (PageObject) page().objects.get(0);
		// The clip art uses the photo's display file.
		assertEquals(img.getProperty("fileName"), art.getProperty("fileName"));
		assertTrue(save(file).objects.get(0) instanceof EmbellishObject);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Selected again, so the key acts on the clip art.
				AppFixture.window().getPrimaryView().selectObject((PageObject) page().objects.get(0));
			}
		});
		pressDiagnosticKey(KeyEvent.VK_5);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page().objects.get(0) instanceof ImageObject;
			}
		});
		// The second press turns it back into a photo, and it is saved that way.
		assertTrue(save(file).objects.get(0) instanceof ImageObject);
	}

	/** Add Photo Box (photo tools), then a double click on the empty box; returns the box. */
	static ImageObject openEmptyBox() throws Exception {
		// Add Photo Box is found by its icon's string containing addimagebox1. The new box must be
		// empty, with fileName null. The double click at its centre is queued, so the chooser it
		// opens does not hold up this call.
		final PhotoToolPanel panel = find(AppFixture.window().getFrame(), PhotoToolPanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(panel, AbstractButton.class)) {
					if (String.valueOf(b.getIcon()).contains("addimagebox1")) {
						b.doClick(0);
					}
				}
			}
		});
		final ImageObject box = (ImageObject) page().objects.get(0);
		assertEquals(null, box.getProperty("fileName"));
		AppFixture.edt(new Runnable() {
			public void run() {
				final PageCanvas canvas = AppFixture.window().getPrimaryView();
				Rectangle r = canvas.scaleRect(box.getBounds2());
				final int x = (int) r.getCenterX(), y = (int) r.getCenterY();
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false, MouseEvent.BUTTON1));
					}
				});
			}
		});
		return box;
	}

	/** Ctrl+Alt+Shift and the key, released on the page canvas (MainKeyListener's diagnostic keys). */
	void pressDiagnosticKey(final int keyCode) throws Exception {
		// A KEY_RELEASED with Ctrl, Alt and Shift, dispatched to the canvas on a later
		// event-thread turn, so the dialog it may open does not keep the edt call from returning.
		final PageCanvas canvas = AppFixture.window().getPrimaryView();
		AppFixture.edt(new Runnable() {
			public void run() {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
								KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
					}
				});
			}
		});
	}

	/** A photo made for the test: a coloured picture with a white square in it. */
	public File photo(String name, int w, int h, Color color) throws Exception {
		// For 320 x 240 the white square is at 80, 60, 80 x 60, so pixels such as 5, 5 keep the
		// colour. A .png suffix writes PNG and any other name JPEG; a name with a subfolder needs
		// that folder to exist.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillRect(w / 4, h / 4, w / 4, h / 4);
		g.dispose();
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", f);
		return f;
	}

	/** Adds the photo with Insert > Add Photo; returns it once its full-size copy is in place. */
	public ImageObject addPhoto(File photo) throws Exception {
		// Waits first for the selected photo's display file, then for the full-size name and
		// image.
		AppFixture.runMenuItem(Messages.getString("Item_AddPhoto"));
		choose(photo);
		final ImageObject img = waitForPhoto();
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return img.getProperty("hiresFileName") != null && img.hiresImage != null;
			}
		});
		return img;
	}

	/** Clicks the button of the photo tools (editor panel) that sends this command. */
	static void tool(String command) throws Exception {
		// The photo tools inside the main frame.
		press(find(AppFixture.window().getFrame(), PhotoToolPanel.class), command);
	}

	/** Clicks the editor-panel button that sends this command. */
	static void press(final Container panel, final String command) throws Exception {
		// The first button whose action command matches; it must be enabled, and its click is
		// queued so the test thread can handle any dialog it opens. No match fails the test.
		AppFixture.edt(new Runnable() {
			public void run() {
				for (final AbstractButton b : all(panel, AbstractButton.class)) {
					if (command.equals(b.getActionCommand())) {
						assertTrue(command + " enabled", b.isEnabled());
						javax.swing.SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								b.doClick(0);
							}
						});
						return;
					}
				}
				throw new AssertionError("no tool " + command);
			}
		});
	}

	/** Waits for the window that shows a component of that type. */
	static Window windowWith(final Class<?> type) throws Exception {
		// Polls all windows; the last showing window that holds the type wins.
		final Window[] found = new Window[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && !all(w, type).isEmpty()) {
						found[0] = w;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The main window's toolbar button that runs that action. */
	static AbstractButton toolbarButton(Class<?> action) {
		// Searches the content pane for a button backed by an Action of that class.
		for (AbstractButton b : all(AppFixture.window().getFrame().getContentPane(), AbstractButton.class)) {
			if (action.isInstance(b.getAction())) {
				return b;
			}
		}
		throw new AssertionError("no toolbar button " + action.getName());
	}

	/**
	 * Any AbstractButton, so check boxes, radio buttons and menu items match too; the first in
	 * tree order wins.
	 */
	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the dialog's button with that text. */
	static void click(final Container dialog, final String text) throws Exception {
		// Clicks inside the edt task itself, unlike press.
		AppFixture.edt(new Runnable() {
			public void run() {
				button(dialog, text).doClick(0);
			}
		});
	}

	/** In the photo chooser that shows: opens the photo's folder, picks the photo, OK. */
	static void choose(final File... photos) throws Exception {
		// In single-selection mode only the first photo is picked; multi-selection picks them all.
		final File photo = photos[0];
		final ImageFileChooserDialog dlg = AppFixture.waitForDialog(ImageFileChooserDialog.class);
		final JFileChooser chooser = find(dlg, JFileChooser.class);
		// the chooser lists its start folder first (its own loader thread)
		final java.lang.reflect.Field loader = BaseImageDialog.class.getDeclaredField("thumbnailLoader");
		// The private thumbnailLoader is read by reflection; non-null means the start folder's
		// listing has begun.
		loader.setAccessible(true);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return loader.get(dlg) != null;
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				// Also picks the all-image-formats filter, so both JPEG and PNG photos are listed.
				chooser.setCurrentDirectory(photo.getParentFile());
				for (FileFilter f : chooser.getChoosableFileFilters()) {
					if (f.getDescription().equals(Messages.getString("AllImageFormats"))) {
						chooser.setFileFilter(f);
					}
				}
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// picked again until the folder's thumbnails are listed and the photo's is marked,
				// then OK in the same event, before a later listing of the folder can clear the mark
				if (chooser.isMultiSelectionEnabled()) {
					// Cleared first so each call is a real change and fires the chooser's
					// selection events again.
					chooser.setSelectedFiles(new File[0]);
					chooser.setSelectedFiles(photos);
				} else {
					chooser.setSelectedFile(null);
					chooser.setSelectedFile(photo);
				}
				// The counts must match: one item for one photo, two for two.
				if (dlg.getSelectedItems() == null || dlg.getSelectedItems().length != photos.length) {
					return false;
				}
				for (AbstractButton b : all(dlg, AbstractButton.class)) {
					if (Messages.getString("OK").equals(b.getText())) {
						b.doClick(0);
					}
				}
				return true;
			}
		});
	}

	/** Waits until a photo is selected on the page, and returns it. */
	static ImageObject waitForPhoto() throws Exception {
		final ImageObject[] found = new ImageObject[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PageObject o = AppFixture.window().getPrimaryView().getFirstSelected();
				// Only an ImageObject with a display file counts.
				found[0] = o instanceof ImageObject && o.getProperty("fileName") != null ? (ImageObject) o : null;
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** True once the canvas, painted as it is now, shows (or no longer shows) that colour inside the object. */
	static Callable<Boolean> shows(final PageObject o, final Color color, final boolean shown) {
		// Paints into an image the canvas's size, clips the object's scaled rectangle to it and
		// scans each pixel. The 0xe0e0e0 mask drops the low five bits of each channel, so near
		// colours match: 0x0a08f0 and pure blue both mask to 0x0000e0. Returning found == shown
		// lets one callable wait for a colour to appear or to go.
		return new Callable<Boolean>() {
			public Boolean call() {
				PageCanvas canvas = AppFixture.window().getPrimaryView();
				BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
				canvas.paint(image.getGraphics());
				Rectangle r = canvas.scaleRect(o.getBounds2()).intersection(new Rectangle(image.getWidth(), image.getHeight()));
				boolean found = false;
				for (int x = r.x; x < r.x + r.width; x++) {
					for (int y = r.y; y < r.y + r.height; y++) {
						found |= (image.getRGB(x, y) & 0xe0e0e0) == (color.getRGB() & 0xe0e0e0);
					}
				}
				return found == shown;
			}
		};
	}

	/**
	 * The first match in tree order; no match fails, naming the type.
	 */
	static <T> T find(Component c, Class<T> type) {
		java.util.List<T> l = all(c, type);
		assertNotNull(type.getName(), l.isEmpty() ? null : l.get(0));
		return l.get(0);
	}

	/**
	 * Includes c itself, then its descendants, with parents before children.
	 */
	static <T> java.util.List<T> all(Component c, Class<T> type) {
		java.util.List<T> list = new java.util.ArrayList<T>();
		if (type.isInstance(c)) {
			list.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				list.addAll(all(child, type));
			}
		}
		return list;
	}
}
