/*
 * Drives the app's text features through its real menus, panels, key and mouse events and dialogs,
 * then saves the project and checks what the saved files hold. The helpers share one path: newText
 * runs New Text and types into the canvas editor with dispatched key events, and stopEditing ends
 * the editing by clearing the canvas selection. save from PageObjects writes the project and
 * returns the saved page, and document reloads a text object's styled document from the "objects"
 * folder beside the project file. Each test makes its own project, and closeProject shuts the app
 * down after it. Tests that change a preference, a feature flag or the user dictionary put it back
 * in a finally block.
 */
package com.gallarel.framework;

import static com.gallarel.PageObjects.page;
import static com.gallarel.PageObjects.save;
import static com.gallarel.framework.PhotoJobsTest.all;
import static com.gallarel.framework.PhotoJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.action.AutoFillAction;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.XmlDocumentLoader;
import com.gallarel.clipart.PhotoToolPanel;
import com.gallarel.clipart.TextStylePanel;
import com.gallarel.dlog.FontStyleDialog;
import com.gallarel.dlog.SearchReplaceDialog;
import com.gallarel.dlog.SpellCheckDialog;
import com.gallarel.dlog.TextImageDialog;
import com.gallarel.dlog.photos.PhotoOrganizePage;
import com.gallarel.framework.panels.TextArtControls;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.TextArtGallery;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.RichTextPane;
import com.gallarel.model.TextArtObject;
import com.gallarel.model.TextObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdom.input.SAXBuilder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text jobs of the main window: text boxes typed on the canvas and styled from the text
 * panel, text on a path, image-filled text, Text Art headlines, find and replace, spell check.
 * Each result is kept by Save and read back from the project file.
 */
public class TextJobsTest {

	/**
	 * A new folder for each test; the projects, the generated photos and the saved style files all
	 * go under it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Runs once for the class, before the first test.
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		// Runs after the last test; the app is also shut down after every test by closeProject.
		AppFixture.shutdown();
	}

	/**
	 * Closes the dialogs and the project before its temporary folder goes, once the page previews
	 * rebuilt in the background are written.
	 */
	@After
	public void closeProject() throws Exception {
		// shutdown sits in finally, so the project is closed even if waitIdle fails, before the
		// temporary folder is removed.
		try {
			PageObjects.waitIdle();
		} finally {
			AppFixture.shutdown();
		}
	}

	@Test
	public void newTextBoxTypedOnTheCanvas() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final TextObject text = newText("Hello there");
		Page saved = save(file);
		TextObject kept = (TextObject) saved.objects.get(0);
		// fileName names the document file under "objects", and it is the same for the live object
		// and the saved one.
		assertEquals(text.getProperty("fileName"), kept.getProperty("fileName"));
		assertEquals("Hello there", text(document(file, kept)));
	}

	@Test
	public void autoCaptionsUnderPhotosFilledIn() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// The panel is found by its type anywhere in the frame; addImageObject puts an image
		// object on the page, which the auto-fill below fills.
		final PhotoToolPanel panel = find(AppFixture.window().getFrame(), PhotoToolPanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				panel.addImageObject();
			}
		});
		File photo = photo("Beach day.jpg");
		// Preferences > Captions: "add captions from the file names"
		String before = AppPreferences.getInstance().getValue2("autoCaptions");
		// Set for this test only; the finally block restores the old value, or removes the key if
		// it had none.
		AppPreferences.getInstance().setValue("autoCaptions", "true");
		try {
			ViewAidsJobsTest.click(PhotoJobsTest.toolbarButton(AutoFillAction.class));
			PhotoJobsTest.choose(photo);
			final Window wizard = PhotoJobsTest.windowWith(PhotoOrganizePage.class);
			// Finish is enabled only once the wizard has taken the photo, so pressing it earlier
			// would do nothing.
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return PhotoJobsTest.button(wizard, "Finish").isEnabled();
				}
			});
			PhotoJobsTest.click(wizard, "Finish");
			// Two objects means the photo and its caption are both placed.
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return page().objects.size() == 2;
				}
			});
		} finally {
			// A null value means the key was absent before the test, so it is removed rather than
			// set.
			if (before == null) {
				AppPreferences.getInstance().removeValue("autoCaptions");
			} else {
				AppPreferences.getInstance().setValue("autoCaptions", before);
			}
		}
		// Waits for background work before saving, so the saved page holds the finished result.
		PageObjects.waitIdle();
		Page saved = save(file);
		ImageObject img = (ImageObject) saved.objects.get(0);
		TextObject caption = (TextObject) saved.objects.get(1);
		assertEquals(photo.getPath(), img.getProperty("originalFile"));
		// the caption sits right under the photo, as wide as it
		assertEquals(img.getBounds2().y + img.getBounds2().height, caption.getBounds2().y);
		// The caption's y equals the photo's y plus its height, so it starts at the photo's bottom
		// edge.
		assertEquals(img.getBounds2().width, caption.getBounds2().width);
		// The caption is the photo's file name without its extension: "Beach day.jpg" gives "Beach
		// day".
		assertEquals("Beach day", text(document(file, caption)));
	}

	@Test
	public void richTextStyledOnTheCanvasWithLiveSpellingMarks() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// newText ends the editing it starts, so the box has to be opened again below.
		final TextObject text = newText("Hello");
		// a double click opens the box for editing on the canvas
		doubleClick(text);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.isEditing() && text.getEditor().isShowing();
			}
		});
		final RichTextPane editor = text.getEditor();
		AppFixture.edt(new Runnable() {
			public void run() {
				// The caret goes to the end, so the typed words follow "Hello" and give "Hello
				// wrold and more".
				editor.setCaretPosition(editor.getDocument().getLength());
			}
		});
		type(editor, " wrold and more");
		// the misspelled word is marked as it is typed, the others are not
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// marked lists the spell marks only; the whole list must be exactly ["wrold"], so
				// "more" and "and" must be unmarked.
				return marked(editor).equals(Arrays.asList("wrold"));
			}
		});
		// the whole text selected, then styled from the text panel
		final TextStylePanel panel = find(AppFixture.window().getFrame(), TextStylePanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// The whole text is selected first, so each style below applies to every
				// character.
				editor.selectAll();
				for (JComboBox box : all(panel, JComboBox.class)) {
					// The size box is told apart from the other combo boxes by its action command.
					if ("Font Size".equals(box.getActionCommand())) {
						box.setSelectedItem("24");
					}
				}
				// Line spacing is set through the panel's leading spinner, which the paragraph
				// check below reads back as 1.5.
				panel.leadingSpinner.setValue(new Float(1.5f));
			}
		});
		PhotoJobsTest.press(panel, "Bold");
		PhotoJobsTest.press(panel, "Center");
		PhotoJobsTest.press(panel, "WhiteText");
		// Ends editing so the styled text is stored in the object before saving.
		stopEditing(text);
		TextObject kept = (TextObject) save(file).objects.get(0);
		StyledDocument doc = document(file, kept);
		assertEquals("Hello wrold and more", text(doc));
		// Offset 2 is inside "Hello", so its attributes show the character styles given to the
		// whole selection.
		AttributeSet chars = doc.getCharacterElement(2).getAttributes();
		assertTrue(StyleConstants.isBold(chars));
		assertEquals(24, StyleConstants.getFontSize(chars));
		assertEquals(Color.WHITE, StyleConstants.getForeground(chars));
		// Alignment and line spacing are paragraph attributes, so they are read from the first
		// paragraph element.
		AttributeSet para = doc.getParagraphElement(0).getAttributes();
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(para));
		assertEquals(1.5f, StyleConstants.getLineSpacing(para), 0.001f);
	}

	@Test
	public void findAndReplaceAllOverTheProject() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		newText("Dear Anna, happy birthday Anna");
		AppFixture.runMenuItem(Messages.getString("Item_FindReplace"));
		final SearchReplaceDialog dialog = AppFixture.waitForDialog(SearchReplaceDialog.class);
		List<JTextField> fields = all(dialog, JTextField.class);
		// A lowercase search still replaces both "Anna"s, as the assertion below shows.
		type(fields.get(0), "anna");
		type(fields.get(1), "Maria");
		PhotoJobsTest.click(dialog, Messages.getString("ReplaceAll"));
		// answer presses OK on the message that shows and returns its text, which must be the done
		// message.
		assertEquals(Messages.getString("FindReplaceDoneMsg"), ViewAidsJobsTest.answer(JOptionPane.OK_OPTION));
		TextObject kept = (TextObject) save(file).objects.get(0);
		assertEquals("Dear Maria, happy birthday Maria", text(document(file, kept)));
	}

	@Test
	public void spellCheckChangesIgnoresAndAddsToTheUsersDictionary() throws Exception {
		// The user dictionary lives under the working directory; its bytes are kept so that the
		// finally block can restore it, or delete it if it did not exist.
		File userWords = new File("Components/lex/userdic.tlx");
		byte[] before = userWords.isFile() ? Files.readAllBytes(userWords.toPath()) : null;
		try {
			File file = PageObjects.newProject(tmp.newFolder(), "Album");
			// Three words to handle in turn: wrold is changed, Zqxy is ignored and Blorf is added
			// to the dictionary.
			newText("The wrold is big Zqxy Blorf");
			AppFixture.runMenuItem(Messages.getString("Item_Speller"));
			// project or page: the project
			ViewAidsJobsTest.answer(JOptionPane.OK_OPTION);
			final SpellCheckDialog dialog = AppFixture.waitForDialog(SpellCheckDialog.class);
			// The checker stops at each unknown word in order, and the test waits for each one
			// before pressing a button.
			waitForWord(dialog, "wrold");
			// the first suggestion is taken into "Change to"
			AppFixture.edt(new Runnable() {
				public void run() {
					// The first item of the first list is the first suggestion, which Change
					// applies.
					assertEquals("world", all(dialog, JList.class).get(0).getModel().getElementAt(0));
				}
			});
			PhotoJobsTest.click(dialog, "Change");
			waitForWord(dialog, "Zqxy");
			PhotoJobsTest.click(dialog, "Ignore");
			waitForWord(dialog, "Blorf");
			PhotoJobsTest.click(dialog, "Add");
			assertEquals(Messages.getString("SpellCheckDoneMsg"), ViewAidsJobsTest.answer(JOptionPane.OK_OPTION));
			TextObject kept = (TextObject) save(file).objects.get(0);
			// Only wrold changed; the ignored and the added words stay as they were typed.
			assertEquals("The world is big Zqxy Blorf", text(document(file, kept)));
			// Add writes the word into the user dictionary file.
			assertTrue(new String(Files.readAllBytes(userWords.toPath()), StandardCharsets.UTF_8).contains("Blorf"));
		} finally {
			if (before == null) {
				userWords.delete();
			} else {
				Files.write(userWords.toPath(), before);
			}
		}
	}

	/**
	 * Polls until the dialog shows and its first text field holds the word, which marks the
	 * checker as stopped on that word.
	 */
	static void waitForWord(final SpellCheckDialog dialog, final String word) throws Exception {
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.isShowing() && word.equals(all(dialog, JTextField.class).get(0).getText());
			}
		});
	}

	@Test
	public void textArtHeadlineStyledAndItsStyleSaved() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final TextArtObject art = addTextArt();
		final TextArtControls panel = find(AppFixture.window().getFrame(), TextArtControls.class);
		final JTextArea headline = find(panel, JTextArea.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Selecting the default headline first makes the typing replace it.
				headline.selectAll();
			}
		});
		type(headline, "Summer");
		AppFixture.edt(new Runnable() {
			public void run() {
				for (JComboBox box : all(panel, JComboBox.class)) {
					// The font box is the combo whose model holds "Serif"; the cast assumes a
					// DefaultComboBoxModel.
					if (((DefaultComboBoxModel) box.getModel()).getIndexOf("Serif") >= 0) {
						box.setSelectedItem("Serif");
					}
				}
				// choose finds, among all the combo boxes, the one that offers the constant.
				choose(panel, TextArtObject.FILL_TYPE.GRADIENTFILL);
				for (String check : new String[] {"Enable Stroke", "Enable Bevel", "Enable Shadow", "Enable Shape"}) {
					JCheckBox box = checkBox(panel, check);
					// doClick toggles the box, so it is clicked only when it is off, which leaves
					// all four on.
					if (!box.isSelected()) {
						box.doClick(0);
					}
				}
				choose(panel, TextArtObject.BEVEL_SHAPE.PILLOW);
				choose(panel, TextArtObject.SHAPE_TYPE.WAVE);
			}
		});
		// Ctrl+Shift+S: save the headline's style
		final File style = new File(tmp.newFolder(), "summer.properties");
		// Dispatches the key release with Ctrl and Shift held, which opens a file chooser for the
		// style file.
		ViewAidsJobsTest.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
		final JFileChooser chooser = find(PhotoJobsTest.windowWith(JFileChooser.class), JFileChooser.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// Setting the file and approving it closes the chooser without typing in it.
				chooser.setSelectedFile(style);
				chooser.approveSelection();
			}
		});
		// A preview, summer.png, is written next to summer.properties; the test waits for it
		// before it reads either file.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(style.getParentFile(), "summer.png").isFile();
			}
		});
		Properties saved = new Properties();
		// The style file is a plain Properties file with one key per setting.
		FileInputStream in = new FileInputStream(style);
		saved.load(in);
		in.close();
		assertEquals("GRADIENTFILL", saved.getProperty("fillType"));
		assertEquals("PILLOW", saved.getProperty("bevelShape"));
		assertEquals("WAVE", saved.getProperty("shapeType"));
		assertEquals("true", saved.getProperty("shadow"));
		assertNotNull(ImageIO.read(new File(style.getParentFile(), "summer.png")));

		// The same settings are also stored on the object in the saved project.
		TextArtObject kept = (TextArtObject) save(file).objects.get(0);
		assertEquals("WAVE", kept.getProperty("shapeType"));
		assertEquals("GRADIENTFILL", kept.getProperty("fillType"));
		StyledDocument words = document(file, kept);
		assertEquals("Summer", text(words));
		assertEquals("Serif", StyleConstants.getFontFamily(words.getCharacterElement(0).getAttributes()));
	}

	@Test
	public void textArtWhoseDocumentIsNotLoadedIsShownAndFreesTheStyleLock() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Album");
		final TextArtObject art = addTextArt();
		final TextArtControls panel = find(AppFixture.window().getFrame(), TextArtControls.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// initialize drops the loaded document until the object is drawn again
				art.initialize();
				panel.updateFromObject(art);
			}
		});
		// updateFromObject on an object with no loaded document must not leave the text style
		// controller edit-locked.
		assertFalse(TextStyleController.instance.isEditLocked());
	}

	@Test
	public void textArtStrokeTurnedOnIsTurnedOffByUndo() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Album");
		final TextArtObject art = addTextArt();
		final TextArtControls panel = find(AppFixture.window().getFrame(), TextArtControls.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// The box starts off, so one click turns the stroke on, as the assertion below
				// shows.
				checkBox(panel, "Enable Stroke").doClick(0);
			}
		});
		assertTrue(art.getBoolean("strokeEnabled"));
		// Runs Undo from the menu and waits until the stroke is off again.
		PageObjects.run("Item_Undo", new Callable<Boolean>() {
			public Boolean call() {
				return !art.getBoolean("strokeEnabled");
			}
		});
	}

	@Test
	public void newTextCancelledInTheDialogIsNoLongerSelected() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Album");
		// With editing on the canvas switched off, New Text opens FontStyleDialog; the flag is
		// switched back on in finally.
		FeatureFlags.getInstance().put("EditTextOnCanvas", Boolean.FALSE);
		final TextObject text;
		try {
			AppFixture.runMenuItem(Messages.getString("Item_NewText"));
			FontStyleDialog dialog = AppFixture.waitForDialog(FontStyleDialog.class);
			// The object is already on the page while the dialog is open, so it is captured before
			// Cancel removes it.
			text = (TextObject) page().objects.get(0);
			PhotoJobsTest.click(dialog, Messages.getString("Cancel"));
			AppFixture.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return page().objects.isEmpty();
				}
			});
		} finally {
			FeatureFlags.getInstance().put("EditTextOnCanvas", Boolean.TRUE);
		}
		final TextStylePanel panel = find(AppFixture.window().getFrame(), TextStylePanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				// After Cancel the object is detached and the panel's spinner disabled, so the
				// panel no longer acts on it.
				assertFalse(text.isAttached());
				assertFalse(panel.leadingSpinner.isEnabled());
			}
		});
	}

	/** Inserts a text art object through the menu and returns it. */
	static TextArtObject addTextArt() throws Exception {
		// The new project starts with an empty page, so one object means the text art is in place.
		AppFixture.runMenuItem(Messages.getString("Item_TextArt"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page().objects.size() == 1;
			}
		});
		return (TextArtObject) page().objects.get(0);
	}

	/**
	 * Looks through every combo box and every item, comparing by identity, which suits enum
	 * constants, and selects the first match; it fails if no box offers the item.
	 */
	static void choose(TextArtControls panel, Enum<?> item) {
		for (JComboBox box : all(panel, JComboBox.class)) {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (box.getItemAt(i) == item) {
					box.setSelectedIndex(i);
					return;
				}
			}
		}
		throw new AssertionError("no choice " + item);
	}

	/**
	 * Matches the label exactly and returns the first such box; it fails if none is found.
	 */
	static JCheckBox checkBox(Container c, String text) {
		for (JCheckBox b : all(c, JCheckBox.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no check box " + text);
	}

	@Test
	public void textOnAPathInsideACircle() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		final TextObject text = newText("Around and around we go");
		// The box is opened for editing first; the test asserts that the text-to-shape button is
		// enabled while editing.
		doubleClick(text);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.isEditing();
			}
		});
		// Text to Shape: its menu, then "Inside"
		final TextStylePanel panel = find(AppFixture.window().getFrame(), TextStylePanel.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(panel, AbstractButton.class)) {
					// The button has no text, so it is found by its icon's name; a MOUSE_PRESSED
					// at (5, 5) inside it is what opens its menu.
					if (String.valueOf(b.getIcon()).contains("texttoshape1")) {
						assertTrue(b.isEnabled());
						b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
					}
				}
			}
		});
		// The "Inside" item is looked up in whichever window holds a menu item, since the popup is
		// shown in a window of its own.
		final JMenuItem inside = (JMenuItem) PhotoJobsTest.button(PhotoJobsTest.windowWith(JMenuItem.class), Messages.getString("TextInside"));
		AppFixture.edt(new Runnable() {
			public void run() {
				// a click on the item fires it and closes the menu
				inside.doClick(0);
				// Clears the menu path so that no popup stays open after the item has fired.
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Shape "4" together with editing having ended means the item has taken effect.
				return "4".equals(text.getProperty("shape")) && !text.isEditing();
			}
		});
		TextObject kept = (TextObject) save(file).objects.get(0);
		assertEquals(4, kept.getInt("shape"));
		assertTrue(kept.getBoolean("drawInside"));
		assertEquals("Around and around we go", text(document(file, kept)));
	}

	@Test
	public void headlineFilledWithAPhotoAndThePhotoPlaced() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// A 160 by 120 all-orange PNG, so any pixel of the fill can be checked against it.
		File photo = photo("sea.png");
		final TextArtObject art = addTextArt();
		final TextArtControls panel = find(AppFixture.window().getFrame(), TextArtControls.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				choose(panel, TextArtObject.FILL_TYPE.IMAGEFILL);
			}
		});
		// The button is found by its full HTML label.
		ViewAidsJobsTest.click(PhotoJobsTest.button(panel, "<html><center>Change<br>Image</center></html>"));
		PhotoJobsTest.choose(photo);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// textImageFile is set once the chosen photo has been taken into the project.
				return art.getProperty("textImageFile") != null;
			}
		});
		// Position: the photo made larger behind the letters
		ViewAidsJobsTest.click(PhotoJobsTest.button(panel, "<html><center>Position</center></html>"));
		final TextImageDialog dialog = AppFixture.waitForDialog(TextImageDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(dialog, AbstractButton.class)) {
					// The zoom-in button is found by its icon; one click makes the photo larger
					// behind the letters.
					if (String.valueOf(b.getIcon()).contains("zoomin")) {
						b.doClick(0);
					}
				}
			}
		});
		PhotoJobsTest.click(dialog, Messages.getString("OK"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A positive wOffset is the sign that the new position has been applied.
				return art.getInt("wOffset") > 0;
			}
		});
		PageObjects.waitIdle();
		TextArtObject kept = (TextArtObject) save(file).objects.get(0);
		assertEquals("IMAGEFILL", kept.getProperty("fillType"));
		assertTrue(kept.getInt("wOffset") > 0);
		// The photo is copied into the project's "objects" folder; its centre pixel is still the
		// source's orange.
		BufferedImage fill = ImageIO.read(new File(new File(file.getParentFile(), "objects"), kept.getProperty("textImageFile")));
		assertEquals(Color.ORANGE.getRGB(), fill.getRGB(fill.getWidth() / 2, fill.getHeight() / 2));
	}

	@Test
	public void headlineInAStyleFromTheGallery() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// the headlines gallery shows the styles shipped in Components/TextArt
		final JList list = find(find(AppFixture.window().getFrame(), TextArtGallery.class), JList.class);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three items are expected, one for each style file shipped.
				return list.getModel().getSize() == 3;
			}
		});
		AppFixture.edt(new Runnable() {
			public void run() {
				// The cell bounds are read on the event thread; the click is posted with
				// invokeLater, so edt returns before the double click is handled.
				final Rectangle cell = list.getCellBounds(0, 0);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
								(int) cell.getCenterX(), (int) cell.getCenterY(), 2, false, MouseEvent.BUTTON1));
					}
				});
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page().objects.size() == 1;
			}
		});
		PageObjects.waitIdle();
		TextArtObject kept = (TextArtObject) save(file).objects.get(0);
		// the headline carries every setting of one of the styles
		boolean matched = false;
		// Every .properties file in the folder is loaded, and each key must equal the headline's
		// property; for example, a file holding fillType=GRADIENTFILL and shadow=true matches only
		// if the headline has both.
		for (File style : new File("Components/TextArt").listFiles()) {
			if (style.getName().endsWith(".properties")) {
				Properties p = new Properties();
				FileInputStream in = new FileInputStream(style);
				p.load(in);
				in.close();
				boolean all = true;
				for (String key : p.stringPropertyNames()) {
					all &= p.getProperty(key).equals(kept.getProperty(key));
				}
				// The test passes if any one file matches in every key.
				matched |= all;
			}
		}
		assertTrue(matched);
	}

	@Test
	public void fontSizeBoxTakesOnlySizesFrom4To600() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Album");
		final TextObject text = newText("Hi");
		doubleClick(text);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.isEditing();
			}
		});
		final TextStylePanel panel = find(AppFixture.window().getFrame(), TextStylePanel.class);
		final JComboBox[] size = new JComboBox[1];
		// The size box is the combo whose action command is "Font Size"; if several match, the
		// last one wins.
		for (JComboBox box : all(panel, JComboBox.class)) {
			if ("Font Size".equals(box.getActionCommand())) {
				size[0] = box;
			}
		}
		// The text's current size as a string, the form in which the box shows it again after a
		// rejected value.
		final String current = String.valueOf(StyleConstants.getFontSize(
				((StyledDocument) text.getEditor().getDocument()).getCharacterElement(0).getAttributes()));
		// A value that is not a number brings up a message, which answer closes and returns.
		selectLater(size[0], "big");
		assertEquals("The Text Size box will only accept numeric values.", ViewAidsJobsTest.answer(JOptionPane.OK_OPTION));
		// out of range: the box shows the text's size again
		selectLater(size[0], "700");
		// 700 is out of range, so the box falls back to the text's own size rather than keeping
		// 700.
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return current.equals(size[0].getSelectedItem());
			}
		});
		stopEditing(text);
	}

	@Test
	public void findAndReplaceNeedsSearchTextAndADifferentReplacement() throws Exception {
		PageObjects.newProject(tmp.newFolder(), "Album");
		AppFixture.runMenuItem(Messages.getString("Item_FindReplace"));
		final SearchReplaceDialog dialog = AppFixture.waitForDialog(SearchReplaceDialog.class);
		final AbstractButton find = PhotoJobsTest.button(dialog, Messages.getString("Find"));
		final AbstractButton replaceAll = PhotoJobsTest.button(dialog, Messages.getString("ReplaceAll"));
		List<JTextField> fields = all(dialog, JTextField.class);
		// With only the replacement filled in, neither Find nor Replace All is enabled.
		type(fields.get(1), "Anna");
		AppFixture.edt(new Runnable() {
			public void run() {
				assertFalse(find.isEnabled());
				assertFalse(replaceAll.isEnabled());
			}
		});
		// Search and replacement are now the same, "Anna", so Find is enabled but Replace All
		// stays off.
		type(fields.get(0), "Anna");
		AppFixture.edt(new Runnable() {
			public void run() {
				assertTrue(find.isEnabled());
				assertFalse(replaceAll.isEnabled());
			}
		});
		PhotoJobsTest.click(dialog, Messages.getString("Cancel"));
	}

	@Test
	public void spellCheckCancelledKeepsTheTextAsItWas() throws Exception {
		File file = PageObjects.newProject(tmp.newFolder(), "Album");
		// Change is pressed on wrold before the cancel, but the saved text below still reads
		// wrold, so nothing is kept.
		newText("The wrold is big Zqxy");
		AppFixture.runMenuItem(Messages.getString("Item_Speller"));
		ViewAidsJobsTest.answer(JOptionPane.OK_OPTION);
		final SpellCheckDialog dialog = AppFixture.waitForDialog(SpellCheckDialog.class);
		waitForWord(dialog, "wrold");
		PhotoJobsTest.click(dialog, "Change");
		waitForWord(dialog, "Zqxy");
		PhotoJobsTest.click(dialog, "Cancel");
		// no "done" message: nothing shows but the main window
		PageObjects.waitIdle();
		TextObject kept = (TextObject) save(file).objects.get(0);
		assertEquals("The wrold is big Zqxy", text(document(file, kept)));
	}

	/**
	 * setSelectedItem is posted with invokeLater, so edt returns before the box handles the value
	 * and the caller can then answer any message it shows.
	 */
	static void selectLater(final JComboBox box, final String item) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						box.setSelectedItem(item);
					}
				});
			}
		});
	}

	/** Insert > New Text, the text typed into the box on the canvas, then a click beside it. */
	static TextObject newText(final String words) throws Exception {
		AppFixture.runMenuItem(Messages.getString("Item_NewText"));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The editor is null until the box is set up for editing, so it is checked before
				// isShowing.
				return page().objects.size() == 1 && ((TextObject) page().objects.get(0)).getEditor() != null
						&& ((TextObject) page().objects.get(0)).getEditor().isShowing();
			}
		});
		final TextObject text = (TextObject) page().objects.get(0);
		type(text.getEditor(), words);
		// Editing ends before returning, so the typed words are stored in the object.
		stopEditing(text);
		return text;
	}

	/** A click beside the text box ends its editing. */
	static void stopEditing(final TextObject text) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				// Clearing the canvas selection is what ends editing; the wait below returns once
				// it has ended.
				AppFixture.window().getPrimaryView().selectObject(null);
			}
		});
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !text.isEditing();
			}
		});
	}

	static void type(final JComponent editor, final String words) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				for (char c : words.toCharArray()) {
					// Each character is sent as pressed, typed and released; the typed event
					// carries the character with VK_UNDEFINED, which is what inserts it.
					int code = KeyEvent.getExtendedKeyCodeForChar(c);
					long now = System.currentTimeMillis();
					editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, now, 0, code, c));
					editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
					editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, now, 0, code, c));
				}
			}
		});
	}

	static void doubleClick(final PageObject obj) throws Exception {
		AppFixture.edt(new Runnable() {
			public void run() {
				final PageCanvas canvas = AppFixture.window().getPrimaryView();
				// scaleRect turns the object's page bounds into canvas pixels, and the click goes
				// to their centre.
				Rectangle r = canvas.scaleRect(obj.getBounds2());
				final int x = (int) r.getCenterX(), y = (int) r.getCenterY();
				// Posted with invokeLater, so edt returns before the canvas handles the double
				// click.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false, MouseEvent.BUTTON1));
					}
				});
			}
		});
	}

	/** The words the live spell checker has underlined in the editor. */
	static List<String> marked(RichTextPane editor) throws Exception {
		List<String> words = new ArrayList<String>();
		for (Highlighter.Highlight h : editor.getHighlighter().getHighlights()) {
			// The selection is painted with DefaultHighlightPainter, so skipping that painter
			// leaves only the spell marks.
			if (!(h.getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter)) {
				words.add(editor.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
			}
		}
		return words;
	}

	/** The text box's document as the saved project holds it. */
	static StyledDocument document(File projectFile, TextObject text) throws Exception {
		// The document file sits in the "objects" folder beside the project file, under the name
		// held in fileName.
		File f = new File(new File(projectFile.getParentFile(), "objects"), text.getProperty("fileName"));
		XmlDocumentLoader loader = new XmlDocumentLoader();
		loader.load(new SAXBuilder().build(f));
		return loader.getDocument();
	}

	static String text(StyledDocument doc) throws Exception {
		// Trimmed, so leading or trailing spaces and line breaks in the stored document do not
		// count in comparisons.
		return doc.getText(0, doc.getLength()).trim();
	}

	File photo(String name) throws Exception {
		// An all-orange 160 by 120 image, written as PNG or JPEG by its extension into a new
		// folder of its own.
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		File f = new File(tmp.newFolder(), name);
		ImageIO.write(img, f.getName().endsWith(".png") ? "png" : "jpg", f);
		return f;
	}
}
