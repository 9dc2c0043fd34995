/*
 * Runs each embellishment job of the main window end to end: an action through a menu item, pane
 * button or dialog, then a check on the current page and on the page read back after Save. One
 * application is started for the class and shut down after it; each test opens a new project in
 * its own folder of the class-wide temporary folder, and tests run in name order. Buttons are
 * clicked later on the event thread through press, pressField and click so that a modal dialog
 * they open cannot block the test thread, and the test then polls with AppFixture.waitFor or
 * waitForDialog. Private fields of dialogs and panes are reached by reflection through field.
 */
package com.gallarel.framework;

import static com.gallarel.PageObjects.page;
import static com.gallarel.framework.PhotoJobsTest.all;
import static com.gallarel.framework.PhotoJobsTest.find;
import static com.gallarel.PageObjects.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.action.AddStampAction;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.clipart.ShapeToolPanel;
import com.gallarel.clipart.TransformControlPanel;
import com.gallarel.dlog.BackgroundChooserDialog;
import com.gallarel.dlog.EmbellishmentsDialog;
import com.gallarel.dlog.FileChooserDialog;
import com.gallarel.dlog.LinkEditorDialog;
import com.gallarel.dlog.MatteDialog;
import com.gallarel.dlog.PaintChooserDialog;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.dlog.StampChooserDialog;
import com.gallarel.dlog.TemplateChooserDialog;
import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryEventType;
import com.gallarel.events.StoryListener;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.ui.EmbellishmentGalleryPanel;
import com.gallarel.util.ListItem;
import com.gallarel.util.FavoriteColorsChooser;
import com.gallarel.util.Messages;
import com.gallarel.util.SearchField;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.jdesktop.swingx.JXButton;

/**
 * The jobs of shapes, clip art, stamps, backgrounds and links (F 53-58), each from the main
 * window's menu or editor panel to the page kept by Save. The items come from Components/.
 */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class EmbellishJobsTest {

	// the last project stays open until the fixture closes it, after the tests
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Starts the application once; every test works in the same main window.
		AppFixture.start();
	}

	@After
	public void closeDialogs() throws Exception {
		// Closes any dialog a test left open before the next test.
		AppFixture.closeDialogs();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		// Shuts the application down before the thumbnail cache is cleaned.
		AppFixture.shutdown();
		// the choosers cache thumbnails beside the shipped items
		deleteThumbs(new File(Messages.getString("ComponentsDir")));
	}

	@Test
	public void addStandardAndShippedShapesFromTheInsertMenu() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Shapes");
		// Each add waits until the page holds that many objects, so the saved list below is in the
		// order added.
		addFromMenu("Star", 1);
		addFromMenu("Arrow", 2); // Components/Shapes/Arrow.shp
		addFromMenu("Cloud", 3); // Components/Shapes/Cloud.svg
		addFromMenu("Line", 4);
		Page saved = save(file);
		// Index 3 is the fourth object added, the line.
		assertTrue(saved.objects.get(3) instanceof com.gallarel.model.LineObject);
		// The star's type value as saved; the arrow, a shape from a file, is expected with 20.
		assertEquals(2, ((ShapeObject) saved.objects.get(0)).getInt("type"));
		ShapeObject arrow = (ShapeObject) saved.objects.get(1);
		assertEquals(20, arrow.getInt("type"));
		assertEquals("Arrow", arrow.getProperty("customShapeName"));
		assertEquals(100, arrow.getInt("customDimWidth"));
		ShapeObject cloud = (ShapeObject) saved.objects.get(2);
		assertEquals("Cloud.svg", cloud.getProperty("customShapeName"));
		// A non-empty shape built from the saved object shows the SVG was read.
		assertTrue(cloud.buildShape(cloud).getBounds().width > 0);
	}

	@Test
	public void pointListShapeChangedToAnSvgShapeDrawsTheSvg() throws Exception {
		// Built without a page, so only the shape geometry is compared.
		ShapeObject changed = new ShapeObject(null), cloud = new ShapeObject(null);
		changed.setShapeType("Arrow");
		// The shape becomes an SVG shape after first being a point-list shape.
		changed.setShapeType("Cloud");
		cloud.setShapeType("Cloud");
		changed.setBounds(new Rectangle(0, 0, 144, 96));
		cloud.setBounds(new Rectangle(0, 0, 144, 96));
		// The same bounds as a shape made a cloud from the start, so nothing of the arrow's points
		// remains in the drawn shape.
		assertEquals(cloud.getShape2().getBounds(), changed.getShape2().getBounds());
	}

	@Test
	public void lineTurnedUprightIsStraight() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Lines");
		addFromMenu("Line", 1);
		// The single object on the page is the line just added.
		final com.gallarel.model.LineObject line = (com.gallarel.model.LineObject) page().objects.get(0);
		final Rectangle[] r = new Rectangle[1];
		AppFixture.edt(new Runnable() {
			public void run() {
				// 180 as the rotation slider of the shape tools sets it (-180..180)
				line.setRotation(180);
				// Bounds read on the event thread right after the rotation.
				r[0] = line.getBounds2();
			}
		});
		// Width 1 means the rotated line lies straight up and down.
		assertEquals("one pixel wide", 1, r[0].width);
	}

	@Test
	public void fillOutlineAndGradientOfAShape() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Fill");
		// A shape added at that point and then selected, so the shape tools pane acts on it.
		final PageObject shape = PageObjects.addShape(300, 300);
		PageObjects.select(shape);
		ShapeToolPanel panel = find(AppFixture.window().getFrame(), ShapeToolPanel.class);
		// Color: the paint chooser, a colour picked, OK
		press(panel, "NewColor");
		PaintChooserDialog chooser = waitForChooser();
		chooser.setColor(Color.BLUE);
		clickIn(chooser, "OK");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The alpha byte is masked off: 0xff0000ff & 0xffffff = 0x0000ff.
				return (shape.getInt("fillColor") & 0xffffff) == 0x0000ff;
			}
		});
		// Outline: the mat dialog gives the shape its outline
		press(panel, "Outline");
		MatteDialog matte = AppFixture.waitForDialog(MatteDialog.class);
		// Accepting the mat dialog as it opens gives the shape an outline, saved with thickness 2.
		click(matte, Messages.getString("OK"));
		// Waits until the application is idle before the next action.
		PageObjects.waitIdle();
		// Gradient: the chooser's gradient tab, OK
		press(panel, "NewColor");
		chooser = waitForChooser();
		final PaintChooserDialog gradient = chooser;
		AppFixture.edt(new Runnable() {
			public void run() {
				// Switched on the event thread, as the chooser is a Swing component.
				gradient.selectGradientTab();
			}
		});
		clickIn(chooser, "OK");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 91 is the fill type the test expects once the gradient is applied.
				return shape.getInt("fillType") == 91;
			}
		});
		ShapeObject kept = (ShapeObject) save(file).objects.get(0);
		assertEquals(0x0000ff, kept.getInt("fillColor") & 0xffffff);
		assertEquals(2, kept.getInt("outlineThickness"));
		// The gradient is stored as a property of the saved shape.
		assertNotNull(kept.getProperty("GradientDefinition"));
	}

	@Test
	public void clipArtAppliedOnAFreshProfileWhileItsRowIsDeselectedThenNew() throws Exception {
		final EmbellishmentsDialog dialog = daisyChosen("Meadow");
		final JTable table = find(dialog, JTable.class);
		// Apply keeps the dialog open: its row is deselected while the clip art is being added (at
		// the add's own story event); the add still ends, and its wait spinner goes
		((MainFrame) AppFixture.window()).addListener(new StoryListener() {
			// The selection is cleared only on the first EMBELLISHMENT_ADDED event, so the later
			// events of this test pass untouched.
			private boolean done;

			public void onStoryEvent(StoryEvent e) {
				if (e.getType() == StoryEventType.EMBELLISHMENT_ADDED && !done) {
					done = true;
					try {
						// Cleared on the event thread while the add is still under way.
						AppFixture.edt(new Runnable() {
							public void run() {
								table.clearSelection();
							}
						});
					} catch (Exception x) {
						throw new IllegalStateException(x);
					}
				}
			}
		});
		click(dialog, Messages.getString("Apply"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One object on the page and the dialog's glass pane hidden: the add ended and its
				// wait spinner went away despite the lost selection.
				return page().objects.size() == 1 && !dialog.getGlassPane().isVisible();
			}
		});
		// File > New: the clip-art gallery shows the folder of the clip art just added
		PageObjects.newProject(tmp.newFolder(), "Next");
		final EmbellishmentGalleryPanel gallery = find(AppFixture.window().getFrame(), EmbellishmentGalleryPanel.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared with the category text formatted from the same message key for the
				// Flowers folder.
				return gallery.getCategory().equals(UiUtils.formatKey("EmbellishmentGallery.category", new Object[] { "Flowers" }));
			}
		});
	}

	@Test
	public void clipArtAppliedThreeTimesIsDrawnOnTheEventThread() throws Exception {
		final EmbellishmentsDialog dialog = daisyChosen("Daisies");
		// Synchronized since entries may be added from any thread.
		final java.util.List<String> offEventThread = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		// Records canvas draws made off the event thread and returns the repaint manager it
		// replaced, restored in finally.
		javax.swing.RepaintManager painter = PagesJobsTest.watchCanvasDraws(offEventThread);
		// the clip art's edit is posted, and the clip art selected, on the event thread that draws its handles
		javax.swing.event.UndoableEditListener posted = new javax.swing.event.UndoableEditListener() {
			public void undoableEditHappened(javax.swing.event.UndoableEditEvent e) {
				if (!SwingUtilities.isEventDispatchThread()) {
					offEventThread.add("edit posted on " + Thread.currentThread().getName());
				}
			}
		};
		// Registered on the window's edit support for the three applies only.
		AppFixture.window().getEditSupport().addUndoableEditListener(posted);
		try {
			for (int i = 1; i <= 3; i++) {
				// Apply keeps the dialog open: the clip art is added once more each time
				click(dialog, Messages.getString("Apply"));
				final int objects = i;
				AppFixture.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						// Waits for exactly i objects and for the spinner to go, so the next Apply
						// starts after the previous add has ended.
						return page().objects.size() == objects && !dialog.getGlassPane().isVisible();
					}
				});
			}
		} finally {
			// Restoring the repaint manager and removing the listener in finally keeps them from
			// leaking into later tests.
			javax.swing.RepaintManager.setCurrentManager(painter);
			AppFixture.window().getEditSupport().removeUndoableEditListener(posted);
		}
		// Compared with an empty list so that a failure message shows every off-thread draw or
		// edit.
		assertEquals(new java.util.ArrayList<String>(), offEventThread);
	}

	@Test
	public void clipArtFoundByTheKeywordsInItsImage() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "ClipArt");
		AppFixture.runMenuItem(Messages.getString("Item_AddEmbellishment"));
		final EmbellishmentsDialog dialog = AppFixture.waitForDialog(EmbellishmentsDialog.class);
		final JTree tree = find(dialog, JTree.class);
		// Waits until the category tree has been built before searching.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tree.getModel().getRoot() != null;
			}
		});
		// "meadow" is an XMP keyword of Daisy.jpg (JPEG), "blossom" one of Rose.png (PNG)
		assertEquals("Daisy.jpg", search(dialog, "meadow"));
		assertEquals("Rose.png", search(dialog, "blossom"));
		// The table now holds only Rose.png, the last search's result.
		final JTable table = find(dialog, JTable.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Row 0 is selected on the event thread.
				table.setRowSelectionInterval(0, 0);
			}
		});
		click(dialog, Messages.getString("OK"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// OK closes the dialog once the clip art is on the page.
				return page().objects.size() == 1;
			}
		});
		PageObjects.waitIdle();
		EmbellishObject kept = (EmbellishObject) save(file).objects.get(0);
		// The saved clip art names the file it came from and its copy in the project's objects
		// folder.
		assertTrue(kept.getProperty("originalFile").endsWith("Rose.png"));
		assertTrue(new File(new File(file.getParentFile(), "objects"), kept.getProperty("fileName")).isFile());
	}

	@Test
	public void addAStampThenColourIt() throws Exception {
		final File file = PageObjects.newProject(tmp.newFolder(), "Stamps");
		TransformControlPanel panel = find(AppFixture.window().getFrame(), TransformControlPanel.class);
		final StampChooserDialog dialog = heartInStampChooser(panel);
		// The file's timestamp before OK, to see the project being saved.
		final long unsaved = file.lastModified();
		click(dialog, Messages.getString("OK"));
		// the stamp added is selected (and its editor pane shows it) once the project is saved
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The stamp is on the page, the project file has been rewritten and the stamp is
				// attached.
				return page().objects.size() == 1 && file.lastModified() != unsaved
						&& ((StampObject) page().objects.get(0)).isAttached();
			}
		});
		PageObjects.waitIdle();
		StampObject stamp = (StampObject) page().objects.get(0);
		// A new stamp starts with fill colour 0.
		assertEquals(0, stamp.getInt("fillColor"));
		pressField(panel, "fillColorButton");
		PaintChooserDialog chooser = waitForChooser();
		chooser.setColor(Color.RED);
		clickIn(chooser, "OK");
		PageObjects.waitIdle();
		StampObject kept = (StampObject) save(file).objects.get(0);
		// No mask here: the saved value must be exactly 0xff0000, so the colour is kept without
		// alpha bits.
		assertEquals(0xff0000, kept.getInt("fillColor"));
		assertTrue(kept.getProperty("originalFile").endsWith("Heart.png"));
	}

	@Test
	public void translucentFavoriteColourDeleted() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "FavoriteColours");
		PageObjects.select(PageObjects.addShape(300, 300));
		press(find(AppFixture.window().getFrame(), ShapeToolPanel.class), "NewColor");
		final PaintChooserDialog chooser = waitForChooser();
		// Red with alpha 128, a translucent colour.
		chooser.setColor(new Color(255, 0, 0, 128));
		clickIn(chooser, Messages.getString("Add2Favorites"));
		final FavoriteColorsChooser favorites = find(chooser, FavoriteColorsChooser.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the favourites show exactly one swatch.
				return all(favorites, JXButton.class).size() == 1;
			}
		});
		// right click on the swatch, then its Delete item
		AppFixture.edt(new Runnable() {
			public void run() {
				javax.swing.JTabbedPane tabs = find(chooser, javax.swing.JTabbedPane.class);
				// The favourites tab is shown first so the swatch can take the mouse press.
				tabs.setSelectedIndex(tabs.indexOfTab(favorites.getDisplayName()));
				JXButton swatch = all(favorites, JXButton.class).get(0);
				// A right-button press flagged as a popup trigger opens the swatch's menu.
				swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
				// The first menu item of the open popup is clicked right away, in the same
				// event-thread task.
				find((Container) MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class).doClick(0);
			}
		});
		// No swatch left means the translucent colour was removed.
		assertTrue(all(favorites, JXButton.class).isEmpty());
	}

	@Test
	public void stampAddedToTheFavorites() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "FavoriteStamps");
		TransformControlPanel panel = find(AppFixture.window().getFrame(), TransformControlPanel.class);
		final StampChooserDialog dialog = heartInStampChooser(panel);
		final JTree tree = find(dialog, JTree.class);
		final JTable table = find(dialog, JTable.class);
		// Add to Favorites shows beside the quantity
		AppFixture.edt(new Runnable() {
			public void run() {
				for (JButton b : all(dialog, JButton.class)) {
					if ("Add to Favorites".equals(b.getText())) {
						// Only the shown button counts; it must be visible beside the quantity
						// before it is clicked.
						assertTrue(b.isShowing());
						b.doClick(0);
					}
				}
			}
		});
		// the Favorites category now lists the stamp
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// folderSelected selects Favorites when it is not yet selected, so the poll first
				// selects it and later sees it listed with one stamp.
				return folderSelected(tree, "Favorites") && table.getRowCount() == 1
						&& ((ListItem) table.getValueAt(0, 0)).getName().endsWith("Heart.png");
			}
		});
		// Closes the chooser without adding the stamp to the page.
		click(dialog, Messages.getString("Close"));
	}

	@Test
	public void dropShadowOnAStamp() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "StampShadow");
		AppFixture.edt(new Runnable() {
			public void run() {
				// as the stamp chooser's OK places the stamp picked
				AddStampAction.addStamp(null, new File(Messages.getString("ComponentsDir"), "Stamps/Stars/Star.png").getPath(), 0);
			}
		});
		StampObject stamp = (StampObject) page().objects.get(0);
		// the stamps pane's Drop Shadow button opens the shadow dialog
		press(find(AppFixture.window().getFrame(), TransformControlPanel.class), "Shadow");
		// The shadow dialog is accepted with its settings as they open.
		click(AppFixture.waitForDialog(ShadowPropertiesDialog.class), Messages.getString("OK"));
		PageObjects.waitIdle();
		assertTrue(stamp.dropShadow);
		// Checked both on the live stamp and on the one read back from the file.
		assertTrue(((StampObject) save(file).objects.get(0)).getBoolean("dropShadow"));
	}

	@Test
	public void paperBackgroundFromTheArrangeMenu() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Paper");
		// Picks the Cream paper from the chooser and waits for the page to get a background.
		chooseBackground("Item_BackgroundPaper", "Cream");
		BackgroundObject kept = save(file).getBackgroundObject();
		assertNotNull(kept);
		// The saved background names the Cream paper as its source.
		assertTrue(kept.getProperty("originalFile").endsWith("Cream.jpg"));
	}

	@Test
	public void widePaperIsPreviewedWholeInsideThePreviewPanel() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Preview");
		// a paper of the user's, twice as wide as high
		File paper = new File(Messages.getString("ComponentsDir") + File.separator
				+ Messages.getString("BackgroundDir") + File.separator + "Paper", "Wide paper.jpg");
		// Written into the shipped Paper folder so the chooser lists it; it is 320 by 160, twice
		// as wide as high.
		ImageIO.write(new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB), "jpg", paper);
		try {
			// The chooser's private preview panel, reached by reflection.
			final com.gallarel.util.ImagePanel preview = (com.gallarel.util.ImagePanel) field(selectBackground("Item_BackgroundPaper", "Wide paper"), "previewPanel");
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return preview.image != null;
				}
			});
			// The whole picture must fit: a panel of, say, 200 by 200 would need the picture
			// scaled to at most 200 by 100.
			assertTrue(preview.image.getWidth() + "x" + preview.image.getHeight() + " in " + preview.getSize(),
					preview.image.getWidth() <= preview.getWidth() && preview.image.getHeight() <= preview.getHeight());
		} finally {
			// Removes the test's paper and the thumbnail the chooser cached beside it, even after
			// a failed assertion.
			paper.delete();
			new File(paper.getPath() + ".thumb").delete();
		}
	}

	@Test
	public void pictureBackgroundFromTheArrangeMenu() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Picture");
		File picture = new File(tmp.newFolder(), "sky.jpg");
		BufferedImage sky = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sky.createGraphics();
		g.setColor(Color.CYAN);
		g.fillRect(0, 0, 320, 240);
		g.dispose();
		// A cyan 320 by 240 JPEG chosen as the background picture.
		ImageIO.write(sky, "jpg", picture);
		// Arrange > Background > Background picture: the picture chosen in the photo chooser
		AppFixture.runMenuItem(Messages.getString("Item_BackgroundPicture"));
		PhotoJobsTest.choose(picture);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the background exists and has been given its copied file name.
				return page().getBackgroundObject() != null && page().getBackgroundObject().getProperty("fileName") != null;
			}
		});
		PageObjects.waitIdle();
		BackgroundObject kept = save(file).getBackgroundObject();
		// 2 is the background type the test expects for a picture.
		assertEquals(2, kept.getInt("type"));
		assertEquals(picture.getPath(), kept.getProperty("originalFile"));
		// The copy in the objects folder must still be a readable image.
		assertNotNull(ImageIO.read(new File(new File(file.getParentFile(), "objects"), kept.getProperty("fileName"))));
	}

	@Test
	public void paperBackgroundAddedAsAShapeFromTheGallery() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "AsShape");
		// The shipped Cream paper, passed to the gallery as if double-clicked.
		final File cream = new File(Messages.getString("ComponentsDir") + File.separator
				+ Messages.getString("BackgroundDir") + File.separator + "Paper", "Cream.jpg");
		final com.gallarel.clipart.BackgroundPanel pane = find(AppFixture.window().getFrame(), com.gallarel.clipart.BackgroundPanel.class);
		// the gallery's double click with "add as page photo" checked: no drop point, then the
		// first shape of the menu
		AppFixture.edt(new Runnable() {
			public void run() {
				pane.setBackgroundImage(cream.getAbsolutePath(), true, null);
				// The popup the call opens is found in the frame's layered pane, hidden, and its
				// first item clicked later.
				javax.swing.JPopupMenu menu = find(AppFixture.window().getFrame().getLayeredPane(), javax.swing.JPopupMenu.class);
				menu.setVisible(false);
				later(find(menu, javax.swing.JMenuItem.class));
			}
		});
		// With no menu item given, only waits until the page holds one object.
		addFromMenu(null, 1);
		PageObjects.waitIdle();
		ShapeObject kept = (ShapeObject) save(file).objects.get(0);
		// 92 is the fill type the test expects for a shape filled with the paper.
		assertEquals(92, kept.getInt("fillType"));
		assertTrue(new File(new File(file.getParentFile(), "objects"), kept.getProperty("fileName")).isFile());
	}

	@Test
	public void colourBackgroundFromTheBackgroundPane() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Colour");
		// the background pane's Colour button, blue in the colour chooser, OK
		pressField(find(AppFixture.window().getFrame(), com.gallarel.clipart.BackgroundPanel.class), "opacityPlusButton");
		PaintChooserDialog chooser = waitForChooser();
		chooser.setColor(Color.BLUE);
		clickIn(chooser, "OK");
		PageObjects.waitIdle();
		BackgroundObject kept = save(file).getBackgroundObject();
		// 1 is the background type the test expects for a plain colour.
		assertEquals(1, kept.getInt("type"));
		assertEquals(0x0000ff, kept.getInt("fillColor") & 0xffffff);
	}

	@Test
	public void linkToAWebAddressThenEditedToLinkAPage() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Links");
		AppFixture.runMenuItem(Messages.getString("Item_AddLink"));
		LinkEditorDialog editor = AppFixture.waitForDialog(LinkEditorDialog.class);
		// Switches the link editor to the web address mode.
		pressField(editor, "textModeButton");
		final JTextField address = (JTextField) field(editor, "textField");
		AppFixture.edt(new Runnable() {
			public void run() {
				address.setText("http://localhost/trip.html");
				// A key release after setText lets the editor react as to typing.
				address.dispatchEvent(new KeyEvent(address, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_L, 'l'));
			}
		});
		pressField(editor, "okButton");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page().objects.size() == 1;
			}
		});
		final LinkObject link = (LinkObject) page().objects.get(0);
		assertEquals(1, link.getInt("type"));
		assertEquals("http://localhost/trip.html", link.getProperty("link"));
		// the link's editor (double click): now a link to the album's page
		doubleClick(link);
		editor = AppFixture.waitForDialog(LinkEditorDialog.class);
		pressField(editor, "treeModeButton");
		final JTree pages = (JTree) field(editor, "linkTree");
		AppFixture.edt(new Runnable() {
			public void run() {
				// Expanding adds rows, and the loop bound is read again each time, so rows shown
				// by an expansion are expanded too.
				for (int i = 0; i < pages.getRowCount(); i++) {
					pages.expandRow(i);
				}
				// The last row is selected; the test expects it to be the album's page.
				pages.setSelectionRow(pages.getRowCount() - 1);
			}
		});
		pressField(editor, "okButton");
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return link.getInt("type") == 2;
			}
		});
		LinkObject kept = (LinkObject) save(file).objects.get(0);
		assertEquals(2, kept.getInt("type"));
		// The link now holds the page's id.
		assertEquals(page().getAttribute("id"), kept.getProperty("link"));
	}

	@Test
	public void fabricBackgroundMadeLighterAndAppliedToAllPages() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Fabric");
		// Number of pages in the section before one more is added.
		final int pages = page().getParent().children.size();
		AppFixture.runMenuItem(Messages.getString("Item_AddPage"));
		click(AppFixture.waitForDialog(TemplateChooserDialog.class), Messages.getString("OK"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the section has gained the new page.
				return page().getParent().children.size() == pages + 1;
			}
		});
		// Arrange > Background > Background fabric: a small image, so it is tiled
		chooseBackground("Item_BackgroundFabric", "Linen");
		// the background pane: opacity 60 on its slider, then Apply to all, Yes
		com.gallarel.clipart.BackgroundPanel pane = find(AppFixture.window().getFrame(), com.gallarel.clipart.BackgroundPanel.class);
		// The pane's private slider; 60 is saved as opacity 0.6.
		final JSlider slider = (JSlider) field(pane, "opacitySlider");
		AppFixture.edt(new Runnable() {
			public void run() {
				slider.setValue(60);
			}
		});
		// Asks to apply the background to all pages, which opens a confirmation.
		pressField(pane, "toggleButton");
		final JOptionPane[] confirm = new JOptionPane[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					// Any showing window holding an option pane; the last one found is kept.
					if (w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
						confirm[0] = all(w, JOptionPane.class).get(0);
					}
				}
				return confirm[0] != null;
			}
		});
		// Yes is matched by the look and feel's localised button text.
		clickIn(confirm[0], UIManager.getString("OptionPane.yesButtonText"));
		PageObjects.waitIdle();
		save(file);
		// The project is reloaded from disk so the checks below read what was saved.
		StoryItem saved = ProjectFileManager.loadProject(file);
		int backgrounds = 0;
		// Every page of the section holding the first page must carry the same faded, tiled
		// fabric.
		for (Object o : PageObjects.firstPage(saved).getParent().children) {
			BackgroundObject kept = ((StoryItem) o).getBackgroundObject();
			assertTrue(kept.getProperty("originalFile").endsWith("Linen.jpg"));
			assertEquals(0.6, kept.getDouble("imageopacity"), 0.001);
			assertTrue(kept.getBoolean("tileBackground"));
			backgrounds++;
		}
		// One background counted per page: the original pages and the one added.
		assertEquals(pages + 1, backgrounds);
	}

	@Test
	public void linksToASoundAndAMovieCopyTheirFiles() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Media");
		File wav = tmp.newFile("tone.wav");
		// 8000 signed 8-bit mono samples at 8000 Hz make one second of sound; sin(i/4) * 100 stays
		// within -100..100, inside a byte's range.
		byte[] samples = new byte[8000];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) (Math.sin(i / 4.0) * 100);
		}
		AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length), AudioFileFormat.Type.WAVE, wav);
		File movie = tmp.newFile("clip.mov");
		// a movie atom with its header (time scale 600, one second) and no tracks
		ByteBuffer atoms = ByteBuffer.allocate(116);
		atoms.putInt(116).put("moov".getBytes("US-ASCII")).putInt(108).put("mvhd".getBytes("US-ASCII"));
		// Version and flags, creation and modification times 0, time scale 600 and duration 600,
		// that is 600/600 = one second; the rest of the buffer stays zero.
		atoms.putInt(0).putInt(0).putInt(0).putInt(600).putInt(600);
		Files.write(movie.toPath(), atoms.array());
		// Each link adds one object, so the page holds one object after the sound and two after
		// the movie.
		addMediaLink("soundModeButton", "soundBrowseButton", wav, 1);
		addMediaLink("videoModeButton", "videoBrowseButton", movie, 2);
		Page saved = save(file);
		File objects = new File(file.getParentFile(), "objects");
		LinkObject sound = (LinkObject) saved.objects.get(0);
		assertEquals(3, sound.getInt("type"));
		assertEquals("tone.wav", sound.getProperty("link"));
		// The copy in the objects folder has the sound's length.
		assertEquals(wav.length(), new File(objects, sound.getProperty("fileName")).length());
		LinkObject video = (LinkObject) saved.objects.get(1);
		assertEquals(5, video.getInt("type"));
		assertEquals("clip.mov", video.getProperty("link"));
		assertEquals(movie.getPath(), video.getProperty("originalFile"));
		// The whole 116-byte movie was copied.
		assertEquals(116, new File(objects, video.getProperty("fileName")).length());
	}

	@Test
	public void linkToAPlainFileCopiesIt() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "FileLink");
		File notes = tmp.newFile("notes.txt");
		Files.write(notes.toPath(), "Trip notes".getBytes("US-ASCII"));
		// Insert > Add link, the file mode, Browse: the file approved in the open dialog, OK
		AppFixture.runMenuItem(Messages.getString("Item_AddLink"));
		LinkEditorDialog editor = AppFixture.waitForDialog(LinkEditorDialog.class);
		// The mode the test uses for a link to a plain file, then its Browse button.
		pressField(editor, "pageModeButton");
		pressField(editor, "pageBrowseButton");
		final JFileChooser[] chooser = new JFileChooser[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					// Any showing window holding a file chooser; the last one found is kept.
					if (w.isShowing() && !all(w, JFileChooser.class).isEmpty()) {
						chooser[0] = all(w, JFileChooser.class).get(0);
					}
				}
				return chooser[0] != null;
			}
		});
		final File chosen = notes;
		AppFixture.edt(new Runnable() {
			public void run() {
				chooser[0].setSelectedFile(chosen);
				// Approving closes the open dialog with the notes file chosen.
				chooser[0].approveSelection();
			}
		});
		pressField(editor, "okButton");
		// Only waits until the link is on the page.
		addFromMenu(null, 1);
		LinkObject kept = (LinkObject) save(file).objects.get(0);
		assertEquals(4, kept.getInt("type"));
		assertEquals("notes.txt", kept.getProperty("link"));
		assertEquals(notes.getPath(), kept.getProperty("originalFile"));
		// The copy in the objects folder holds the same text as the original.
		assertEquals("Trip notes", new String(Files.readAllBytes(new File(new File(file.getParentFile(), "objects"), kept.getProperty("fileName")).toPath()), "US-ASCII"));
	}

	// ---------------------------------------------------------------------------------------

	/** Insert > Add link, the mode, Browse: the file approved in the file chooser, OK. */
	private static void addMediaLink(String mode, String browse, final File media, int objectsAfter) throws Exception {
		AppFixture.runMenuItem(Messages.getString("Item_AddLink"));
		LinkEditorDialog editor = AppFixture.waitForDialog(LinkEditorDialog.class);
		pressField(editor, mode);
		pressField(editor, browse);
		final FileChooserDialog chooser = AppFixture.waitForDialog(FileChooserDialog.class);
		final JFileChooser files = (JFileChooser) field(chooser, "fileChooser");
		AppFixture.edt(new Runnable() {
			public void run() {
				files.setSelectedFile(media);
				files.approveSelection();
			}
		});
		pressField(editor, "okButton");
		addFromMenu(null, objectsAfter);
	}


	/**
	 * Runs the menu item if one is given, then waits until the current page holds exactly
	 * objectsAfter objects; with a null item it only waits for an add started elsewhere.
	 */
	private static void addFromMenu(String item, final int objectsAfter) throws Exception {
		if (item != null) {
			AppFixture.runMenuItem(item);
		}
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page().objects.size() == objectsAfter;
			}
		});
	}

	/** Types the words in the chooser's search field and returns the one image found. */
	/** File > New, then Insert > Clip art, with the daisy found by "meadow" and its row selected. */
	private static EmbellishmentsDialog daisyChosen(String project) throws Exception {
		PageObjects.newProject(tmp.newFolder(), project);
		AppFixture.runMenuItem(Messages.getString("Item_AddEmbellishment"));
		final EmbellishmentsDialog dialog = AppFixture.waitForDialog(EmbellishmentsDialog.class);
		final JTree tree = find(dialog, JTree.class);
		// the categories are listed and the wait spinner that covers the dialog meanwhile is gone
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The glass pane covers the dialog with a spinner while it loads.
				return tree.getModel().getRoot() != null && !dialog.getGlassPane().isVisible();
			}
		});
		assertEquals("Daisy.jpg", search(dialog, "meadow"));
		final JTable table = find(dialog, JTable.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(0, 0);
			}
		});
		return dialog;
	}

	/**
	 * Sets the search words and fires the field's action, then polls until the table holds exactly
	 * one list item and returns that item's file name without its folders.
	 */
	private static String search(EmbellishmentsDialog dialog, final String words) throws Exception {
		final SearchField field = find(dialog, SearchField.class);
		final JTable table = find(dialog, JTable.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				field.setText(words);
				field.postActionEvent();
			}
		});
		final String[] found = new String[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits out both an empty result and rows that are not list items yet.
				if (table.getRowCount() != 1 || !(table.getValueAt(0, 0) instanceof ListItem)) {
					return false;
				}
				found[0] = new File(((ListItem) table.getValueAt(0, 0)).getName()).getName();
				return true;
			}
		});
		return found[0];
	}

	/**
	 * Polls until a showing window holds a paint chooser, which may be nested in its component
	 * tree, and returns the first one found.
	 */
	private static PaintChooserDialog waitForChooser() throws Exception {
		final PaintChooserDialog[] found = new PaintChooserDialog[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && !all(w, PaintChooserDialog.class).isEmpty()) {
						found[0] = all(w, PaintChooserDialog.class).get(0);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/**
	 * Turns the object's bounds into canvas coordinates on the event thread and dispatches a click
	 * with count 2 at its centre in a later event-thread task, so an editor it opens cannot hold
	 * up the task that computes the point.
	 */
	private static void doubleClick(final PageObject o) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				final PageCanvas canvas = AppFixture.window().getPrimaryView();
				Rectangle r = canvas.scaleRect(o.getBounds2());
				final int x = (int) r.getCenterX(), y = (int) r.getCenterY();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false, MouseEvent.BUTTON1));
					}
				});
			}
		});
	}

	/** Clicks (later, as a user does; modal dialogs don't block) the button with that command. */
	/** The stamps pane's Add button opens the stamp chooser: the Hearts folder, then its one stamp. */
	private static StampChooserDialog heartInStampChooser(TransformControlPanel panel) throws Exception {
		// Opens the stamp chooser through the stamps pane's button.
		pressField(panel, "editButton");
		final StampChooserDialog dialog = AppFixture.waitForDialog(StampChooserDialog.class);
		final JTree tree = find(dialog, JTree.class);
		final JTable table = find(dialog, JTable.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll first needs the tree built and Hearts selected; folderSelected selects
				// it on an earlier call.
				if (tree.getModel().getRoot() == null || !folderSelected(tree, "Hearts")) {
					return false;
				}
				// Once the Hearts folder lists its single stamp, the row is selected, and the poll
				// ends when it is.
				if (table.getRowCount() == 1 && table.getSelectedRow() != 0) {
					table.setRowSelectionInterval(0, 0);
				}
				return table.getSelectedRow() == 0;
			}
		});
		return dialog;
	}

	/** Whether the folder is the tree's selection; selects it where it is not. */
	private static boolean folderSelected(JTree tree, String folder) {
		Object selected = tree.getLastSelectedPathComponent();
		if (selected != null && String.valueOf(selected).equals(folder)) {
			return true;
		}
		for (int i = 0; i < tree.getRowCount(); i++) {
			if (String.valueOf(tree.getPathForRow(i).getLastPathComponent()).equals(folder)) {
				tree.setSelectionRow(i);
			}
		}
		return false;
	}

	/**
	 * Clicks later the first button in depth-first order whose action command matches; an
	 * AssertionError names a missing command.
	 */
	private static void press(Container c, String command) {
		for (final AbstractButton b : all(c, AbstractButton.class)) {
			if (command.equals(b.getActionCommand())) {
				later(b);
				return;
			}
		}
		throw new AssertionError("no button " + command);
	}

	/**
	 * Clicks later the button held in the named private field.
	 */
	private static void pressField(Object owner, String name) throws Exception {
		later((AbstractButton) field(owner, name));
	}

	/**
	 * Looks for the declared field in the owner's class and then each superclass, makes it
	 * accessible and returns its value; an AssertionError names a field not found anywhere.
	 */
	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Clicks the button in a later event-thread task, so a modal dialog it opens leaves the caller
	 * free to go on.
	 */
	private static void later(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	/** Clicks the button with that text in the window that holds the component. */
	private static void clickIn(Component c, String text) throws Exception {
		// Searches the whole window, since the button may sit outside the given component.
		click(SwingUtilities.getWindowAncestor(c), text);
	}

	/**
	 * Clicks later the first button in depth-first order whose text matches exactly; an
	 * AssertionError names a missing text.
	 */
	private static void click(Container c, String text) throws Exception {
		for (JButton b : all(c, JButton.class)) {
			if (text.equals(b.getText())) {
				later(b);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Deletes every file ending in .thumb below the folder, going into subfolders; a folder that
	 * cannot be listed is skipped.
	 */
	private static void deleteThumbs(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteThumbs(f);
				} else if (f.getName().endsWith(".thumb")) {
					f.delete();
				}
			}
		}
	}

	/** Arrange > Background > the menu item, the named picture chosen in its tree, OK. */
	static void chooseBackground(String menuKey, final String name) throws Exception {
		click(selectBackground(menuKey, name), Messages.getString("OK"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page().getBackgroundObject() != null;
			}
		});
		PageObjects.waitIdle();
	}

	/** Arrange > Background > the menu item, the named picture chosen in its tree. */
	private static BackgroundChooserDialog selectBackground(String menuKey, final String name) throws Exception {
		AppFixture.runMenuItem(Messages.getString(menuKey));
		final BackgroundChooserDialog dialog = AppFixture.waitForDialog(BackgroundChooserDialog.class);
		final JTree tree = find(dialog, JTree.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// The row count grows as rows expand, and it is read again each time round.
				for (int i = 0; i < tree.getRowCount(); i++) {
					tree.expandRow(i);
				}
				for (int i = 0; i < tree.getRowCount(); i++) {
					if (String.valueOf(tree.getPathForRow(i).getLastPathComponent()).startsWith(name)) {
						tree.setSelectionRow(i);
					}
				}
			}
		});
		return dialog;
	}
}
