/*
 * Exercises the page sound features through their dialogs and the page canvas: a narration picked
 * in page properties, recording with no capture line, and background music added by a drop or from
 * the editor's Music pane. Each test builds short silent WAV files with javax.sound, drives the
 * dialogs, waits for the page attribute to appear, then saves and reloads the album. After
 * reloading it checks the stored names and that the copied file in the objects folder has the
 * source's length. The shared window is started once through PagesJobsTest, and settle runs after
 * every test.
 */
package com.gallarel.framework;

import static com.gallarel.framework.PagesJobsTest.all;
import static com.gallarel.framework.PagesJobsTest.button;
import static com.gallarel.framework.PagesJobsTest.clickLater;
import static com.gallarel.framework.PagesJobsTest.find;
import static com.gallarel.framework.PagesJobsTest.pages;
import static com.gallarel.framework.PagesJobsTest.saveAndLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.clipart.MusicNarrationPanel;
import com.gallarel.dlog.FileChooserDialog;
import com.gallarel.dlog.PageNarrationDialog;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Page properties: a narration chosen from a sound file is copied into the album and kept by Save;
 * recording without a microphone gives the program's own message.
 */
public class PageNarrationJobsTest {

	/**
	 * A new folder per test, holding the album and its sound files.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in start and used to reach the canvas, the frame and the project's objects folder.
	 */
	private static AppWindow window;

	@BeforeClass
	public static void start() throws Exception {
		PagesJobsTest.start();
		window = AppFixture.window();
	}

	@After
	public void closeDialogs() throws Exception {
		// Runs after every test, failed ones included, so the next test finds the shared window
		// ready.
		PagesJobsTest.settle();
	}

	@Test
	public void narrationFromASoundFileIsKeptBySave() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Voices");
		final File wav = tmp.newFile("voice.wav");
		// 8000 zero bytes at 8000 Hz, 8-bit mono signed PCM is one second of silence; its file
		// length is compared with the copy at the end.
		byte[] silence = new byte[8000];
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000f, 8, 1, true, false), silence.length),
				AudioFileFormat.Type.WAVE, wav);
		AppFixture.runMenuItem(Messages.getString("Item_PageProps"));
		PageNarrationDialog d = AppFixture.waitForDialog(PageNarrationDialog.class);
		// The browse button is found by its tooltip text.
		clickLater(byTip(d, Messages.getString("TT_filebrowser")));
		// Waits for the sound chooser opened by the click and approves the WAV file in it.
		choose(wav);
		clickLater(button(d, Messages.getString("OK")));
		final StoryItem page = PagesJobsTest.page(0);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The attribute appears once OK has been handled, so the save after this wait
				// includes the narration.
				return page.getAttribute("pageNarration") != null;
			}
		});
		StoryItem saved = pages(saveAndLoad(file)).get(0);
		// originalFile keeps the name of the chosen file, while pageNarration names the copy
		// inside the album.
		assertEquals("voice.wav", saved.getAttribute("originalFile"));
		File copy = new File(window.getProjectManager().project.folders.getObjectsDir(), saved.getAttribute("pageNarration"));
		assertTrue(copy.isFile());
		// The copy has the same length as the source WAV.
		assertEquals(wav.length(), copy.length());
	}

	@Test
	public void recordingWithoutAMicrophoneGivesTheProgramsMessage() throws Exception {
		// Skips the test when a 44.1 kHz, 16-bit mono signed big-endian capture line is available,
		// since Record is then expected to find input.
		Assume.assumeFalse(AudioSystem.isLineSupported(new DataLine.Info(TargetDataLine.class,
				new AudioFormat(44100.0f, 16, 1, true, true))));
		AppFixture.newProject(tmp.getRoot(), "Silent");
		AppFixture.runMenuItem(Messages.getString("Item_PageProps"));
		PageNarrationDialog d = AppFixture.waitForDialog(PageNarrationDialog.class);
		clickLater(button(d, Messages.getString("Record")));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					// Only a showing dialog with the program's error title counts; its text area
					// must hold the missing-input message.
					if (w instanceof JDialog && w.isShowing() && Messages.getString("PBErrorTitle").equals(((JDialog) w).getTitle())) {
						for (Component c : all((JDialog) w)) {
							if (c instanceof JTextArea && Messages.getString("PageProperties.InputAudioNotFound").equals(((JTextArea) c).getText())) {
								return true;
							}
						}
					}
				}
				return false;
			}
		});
	}

	@Test
	public void backgroundMusicDroppedOnThePageAndKeptBySave() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Tunes");
		final File first = wav("waves.wav");
		final File second = wav("gulls.wav");
		// The first drop meets no earlier sound, so the attribute can be waited on directly with
		// no question to answer.
		drop(first);
		final StoryItem page = PagesJobsTest.page(0);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getAttribute("backgroundSound") != null;
			}
		});
		// a second sound asks before it replaces the first: No keeps the first
		drop(second);
		// The second drop asks whether to replace the sound; the message names the new file,
		// "gulls.wav".
		JDialog ask = AppFixture.waitForDialog(JDialog.class);
		assertEquals(com.gallarel.util.UiUtils.format(Messages.getString("ReplaceSoundMsg"), "gulls.wav"),
				find(ask, javax.swing.JOptionPane.class).getMessage());
		// Answering No keeps the first sound, whose name and file the saved album must still hold.
		clickLater(button(ask, javax.swing.UIManager.getString("OptionPane.noButtonText")));
		StoryItem saved = pages(saveAndLoad(file)).get(0);
		assertEquals("waves.wav", saved.getAttribute("backgroundSoundName"));
		// The dropped music is saved with looping on.
		assertTrue(saved.getBooleanAttribute("loop"));
		assertEquals(first.length(), new File(window.getProjectManager().project.folders.getObjectsDir(),
				saved.getAttribute("backgroundSound")).length());
	}

	@Test
	public void backgroundMusicChosenInTheMusicPaneAndKeptBySave() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Songs");
		final File music = wav("surf.wav");
		// the editor's Music pane: Add/Change Music, then the sound file in its chooser
		MusicNarrationPanel pane = find(window.getFrame(), MusicNarrationPanel.class);
		// The Music pane's button is read from its settingsButton field by
		// ProjectFileJobsTest.field.
		clickLater(ProjectFileJobsTest.field(pane, "settingsButton", JButton.class));
		choose(music);
		final StoryItem page = PagesJobsTest.page(0);
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getAttribute("backgroundSound") != null;
			}
		});
		StoryItem saved = pages(saveAndLoad(file)).get(0);
		assertEquals("surf.wav", saved.getAttribute("backgroundSoundName"));
		assertEquals(music.length(), new File(window.getProjectManager().project.folders.getObjectsDir(),
				saved.getAttribute("backgroundSound")).length());
	}

	@Test
	public void narrationChosenFromTheMusicPaneIsKeptBySave() throws Exception {
		File file = AppFixture.newProject(tmp.getRoot(), "Told");
		File voice = wav("story.wav");
		// the editor's Music pane: Add/Change Narration opens the current page's properties
		clickLater(ProjectFileJobsTest.field(find(window.getFrame(), MusicNarrationPanel.class), "previewButton", JButton.class));
		PageNarrationDialog d = AppFixture.waitForDialog(PageNarrationDialog.class);
		final StoryItem page = PagesJobsTest.page(0);
		// The narration dialog opens on the current page, with that page's name as its narration
		// text.
		assertEquals(page.getName2(), d.getNarrationText());
		clickLater(byTip(d, Messages.getString("TT_filebrowser")));
		choose(voice);
		clickLater(button(d, Messages.getString("OK")));
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getAttribute("pageNarration") != null;
			}
		});
		StoryItem saved = pages(saveAndLoad(file)).get(0);
		assertEquals("story.wav", saved.getAttribute("originalFile"));
		assertEquals(voice.length(), new File(window.getProjectManager().project.folders.getObjectsDir(),
				saved.getAttribute("pageNarration")).length());
	}

	/** Picks the file in the sound chooser that the last click opened. */
	private static void choose(final File sound) throws Exception {
		// Waits for the chooser because the preceding click runs without waiting; the file is then
		// set and approved on the EDT.
		final FileChooserDialog chooser = AppFixture.waitForDialog(FileChooserDialog.class);
		AppFixture.edt(new Runnable() {
			public void run() {
				JFileChooser fc = find(chooser, JFileChooser.class);
				fc.setSelectedFile(sound);
				fc.approveSelection();
			}
		});
	}

	/** Drops the file on the page canvas, as from the desktop (later: it may ask). */
	private static void drop(final File sound) {
		// Runs later on the EDT, so a question raised by the drop does not block the caller, which
		// then waits for that dialog.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				javax.swing.JComponent canvas = window.getPrimaryView();
				// importData is given a Transferable that offers only the file-list flavour,
				// holding the single sound file.
				canvas.getTransferHandler().importData(canvas, new java.awt.datatransfer.Transferable() {
					public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
						return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) {
						return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(f);
					}

					public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
						return java.util.Collections.singletonList(sound);
					}
				});
			}
		});
	}

	private File wav(String name) throws Exception {
		File f = tmp.newFile(name);
		// The data is 1000 bytes per character of the name; "surf.wav" has 8 characters and so
		// gives 8000 bytes, one second at 8000 Hz 8-bit mono.
		byte[] silence = new byte[name.length() * 1000];
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000f, 8, 1, true, false), silence.length),
				AudioFileFormat.Type.WAVE, f);
		return f;
	}

	/**
	 * Searches every component under the container and fails the test when no button carries the
	 * tooltip.
	 */
	private static JButton byTip(java.awt.Container c, String tip) {
		for (Component x : all(c)) {
			if (x instanceof JButton && tip.equals(((JButton) x).getToolTipText())) {
				return (JButton) x;
			}
		}
		throw new AssertionError("no button " + tip);
	}
}
