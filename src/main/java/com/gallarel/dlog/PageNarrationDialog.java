/*
 * Edits one page's narration in a modal dialog: the constructor lays out the controls and enables
 * them from the page's attributes, actionPerformed and chooseFile react to the buttons, and
 * storeProperties writes the outcome to a Page. Two fields carry the state between these steps:
 * narrationPath holds a file picked from disk that has not been copied yet, and narrationFileName
 * names a file already in the project's objects folder. Preview playback goes through one lazily
 * created MoviePlayer2 and needs QuickTime to be ready. OK copies any picked file, sets accepted
 * and hides the dialog, so a caller should check accepted before calling storeProperties.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import quicktime.std.clocks.TimeBase;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.EndOfMovieCallback;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.MoviePlayer2;
import com.gallarel.util.UiUtils;

/**
 * Dialog for choosing, recording and previewing the narration of a page. The
 * initial values are read from a dummy page passed to the constructor; the
 * caller retrieves the results with storeProperties().
 */
public final class PageNarrationDialog extends OverlayDialog implements
		ActionListener {

	/**
	 * Extra internal width (ipadx) given to narrationLabel in the second column of the name row.
	 */
	private static final int SECOND_COLUMN_WIDTH = 120;

	JLabel narrationLabel = new JLabel();

	private JTextArea descriptionArea = new JTextArea();

	JTextField titleField = new JTextField();

	private JButton browseButton = new JButton();

	JButton playButton = new JButton();

	private JButton recordButton = new JButton();

	JButton clearButton = new JButton();

	JCheckBox dontPlayCheckBox = new JCheckBox();

	JCheckBox fadeMusicCheckBox = new JCheckBox();

	private JButton cancelButton = new JButton();

	JButton okButton = new JButton();

	/**
	 * Becomes true only in the OK branch of actionPerformed; Cancel leaves it false.
	 */
	public boolean accepted = false;

	/**
	 * Absolute path of a file picked through the chooser and not yet copied; null for a stored or
	 * recorded narration, which is why OK copies only when it is set.
	 */
	String narrationPath = null;

	/**
	 * Bare file name inside the objects folder, taken from the page's "pageNarration" attribute, a
	 * saved recording, or the copy made on OK; Play resolves it against getObjectsDir.
	 */
	String narrationFileName = null;

	/**
	 * Created on the first Play and then reused; chooseFile reloads it and saveRecording discards
	 * it so the next Play loads the new file.
	 */
	MoviePlayer2 audioPlayer = null;

	/**
	 * Source of getObjectsDir, where copied and recorded narration files are written.
	 */
	ProjectFileManager pageFolder;

	public PageNarrationDialog(Frame parent, Project project, StoryItem dummyPage) {
		super(parent);
		try {
			HeaderPanel hp = new HeaderPanel(Messages.getString("PageProps"),
					Messages.getString(
							"PageProperties.RecordANarrationOrSelect"),
					new ImageIcon(getClass().getResource(
							"/images/dlg/narration.png")));
			// Keeps the header's preferred height but fixes its width at 446 pixels.
			Dimension d = hp.getPreferredSize();
			d.width = 446;
			hp.setPreferredSize(d);
			getContentPane().add(hp, BorderLayout.NORTH);

			// Used for both sides of the browse button, so DIMENSION_20_20 is actually 26 by 26.
			final int DEFAULT_HEIGHT = 26;
			final Dimension BTN_DIMENSION1 = new Dimension(77, 28);
			final Dimension BTN_DIMENSION2 = new Dimension(87, 28);
			Container jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			this.setModal(true);
			this.setTitle(Messages.getString("PageProps"));
			JPanel narrationPanel = new JPanel();
			this.addWindowListener(new DialogWindowAdapter(this));

			JLabel nameLabel = new JLabel(Messages.getString("PageName"));
			// The title field only displays the narration's name; removing the highlighter stops
			// selections from showing, and the white background is set explicitly even though it
			// is not editable.
			titleField.setEditable(false);
			titleField.setHighlighter(null);
			titleField.setBackground(Color.white);

			ImageIcon icon = new ImageIcon(getClass().getResource(
					"/images/dlg/open.gif"));
			browseButton.setIcon(icon);
			final Dimension DIMENSION_20_20 = new Dimension(DEFAULT_HEIGHT,
					DEFAULT_HEIGHT);
			browseButton.setMinimumSize(DIMENSION_20_20);
			browseButton.setPreferredSize(DIMENSION_20_20);
			browseButton.setMaximumSize(DIMENSION_20_20);
			browseButton.addActionListener(this);
			browseButton.setToolTipText(Messages.getString("TT_filebrowser"));
			browseButton.addKeyListener(new EnterKeyAdapter(this));

			playButton.setText(Messages.getString("Play"));
			playButton.setMinimumSize(BTN_DIMENSION1);
			playButton.setMaximumSize(BTN_DIMENSION1);
			playButton.setPreferredSize(BTN_DIMENSION1);
			// Play, Clear, both check boxes and OK start disabled; the constructor enables them
			// below only when the page already has a narration.
			playButton.setEnabled(false);
			playButton.addActionListener(this);

			recordButton.setText(Messages.getString("Record"));
			recordButton.setMinimumSize(BTN_DIMENSION1);
			recordButton.setMaximumSize(BTN_DIMENSION2);
			recordButton.setPreferredSize(BTN_DIMENSION2);
			recordButton.addActionListener(this);

			clearButton.setText(Messages.getString("Clear"));
			clearButton.setMinimumSize(BTN_DIMENSION1);
			clearButton.setMaximumSize(BTN_DIMENSION1);
			clearButton.setPreferredSize(BTN_DIMENSION1);
			clearButton.addActionListener(this);
			clearButton.setEnabled(false);

			dontPlayCheckBox.setText(Messages.getString("DontPlayNarr"));
			dontPlayCheckBox.addActionListener(this);
			dontPlayCheckBox.setEnabled(false);

			fadeMusicCheckBox.setText(Messages
					.getString("PageProperties.PlayMusicFaded"));
			fadeMusicCheckBox.addActionListener(this);
			fadeMusicCheckBox.setEnabled(false);

			cancelButton.setText(Messages.getString("Cancel"));
			cancelButton.setMinimumSize(BTN_DIMENSION2);
			cancelButton.setMaximumSize(BTN_DIMENSION2);
			cancelButton.setPreferredSize(BTN_DIMENSION2);
			cancelButton.addActionListener(this);

			// The final else branch of actionPerformed, reached by the check boxes, enables OK
			// only while the page-name label is non-empty.
			okButton.setEnabled(false);
			okButton.setMinimumSize(BTN_DIMENSION1);
			okButton.setMaximumSize(BTN_DIMENSION1);
			okButton.setPreferredSize(BTN_DIMENSION1);
			okButton.setText(Messages.getString("OK"));
			okButton.addActionListener(this);

			new DialogCloseAction(this, okButton);

			JPanel jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			// Control background, label font and no editing make the text area read as a
			// multi-line label.
			descriptionArea.setBackground(UIManager.getColor("control"));
			descriptionArea.setFont(UIManager.getFont("Label.font"));
			descriptionArea.setText(Messages.getString("PageNarrDialog"));
			descriptionArea.setEditable(false);
			jPanel1.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 5), 0, 0));

			jPanel1.add(narrationLabel, new GridBagConstraints(1, 0, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), SECOND_COLUMN_WIDTH, 0));

			Box buttons = Box.createHorizontalBox();
			buttons.add(dontPlayCheckBox);
			buttons.add(Box.createGlue());
			buttons.add(playButton);
			buttons.add(Box.createHorizontalStrut(5));
			buttons.add(recordButton);
			buttons.add(Box.createHorizontalStrut(5));
			buttons.add(clearButton);

			narrationPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.RAISED, Color.white, new Color(178, 178, 178)),
					Messages.getString("PageNarr")));

			narrationPanel.setLayout(new GridBagLayout());

			narrationPanel.add(descriptionArea, new GridBagConstraints(0, 0, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 8, 10, 0), 0, 0));
			narrationPanel.add(titleField, new GridBagConstraints(0, 1, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 2), 0, 5));
			narrationPanel.add(browseButton, new GridBagConstraints(1, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(2, 0, 0, 1), 0, 0));
			// The play/record/clear row spans both columns, below the title field and browse
			// button.
			narrationPanel.add(buttons, new GridBagConstraints(0, 2, 2, 1, 1.0,
					1.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(6, 4, 0, 0), 0, 5));
			narrationPanel
					.add(fadeMusicCheckBox, new GridBagConstraints(0, 3, 2, 1,
							0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 4, 0, 1),
							0, 3));

			Box buttons2 = Box.createHorizontalBox();
			buttons2.add(Box.createGlue());
			buttons2.add(cancelButton);
			// Gives a 5 pixel gap between Cancel and OK and holds the row at least 36 pixels high.
			buttons2.add(Box.createRigidArea(new Dimension(5, 36)));
			buttons2.add(okButton);

			jContentPane.add(narrationPanel, new GridBagConstraints(0, 1, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10),
					0, 0));

			// jPanel1 is added after narrationPanel but sits above it because it takes grid row 0.
			jContentPane.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0,
					0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10),
					100, 0));

			jContentPane.add(buttons2, new GridBagConstraints(0, 3, 1, 1, 1.0,
					1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10),
					130, 0));
			getContentPane().add(jContentPane, BorderLayout.CENTER);

			this.pageFolder = project.folders;
			pack();

			// populate dialog
			narrationLabel.setText(dummyPage.getName2());

			// Recording needs QuickTime, whether or not a narration exists.
			recordButton.setEnabled(UiUtils.isQuickTimeReady());
			// Any non-null "originalFile" value means the page has a narration. An empty value
			// marks a recording with no original name and shows the localized "NarrTitle" text
			// instead; storeProperties maps that text back to "".
			String narrAttr = dummyPage.getAttribute("originalFile");
			if (narrAttr != null) {
				playButton.setEnabled(UiUtils.isQuickTimeReady());
				clearButton.setEnabled(true);
				if (narrAttr.length() == 0) {
					titleField.setText(Messages.getString("NarrTitle"));
				} else {
					titleField.setText(narrAttr);
				}
				narrationFileName = dummyPage.getAttribute("pageNarration");
				fadeMusicCheckBox.setEnabled(true);
				// Only the attribute's presence is tested, so any stored value selects the box.
				if (dummyPage.getAttribute("fadeBkgndAudio") != null)
					fadeMusicCheckBox.setSelected(true);
				dontPlayCheckBox.setEnabled(true);
				dontPlayCheckBox.setSelected(dummyPage
						.getBooleanAttribute("narrationOff"));
			}
		} catch (Exception exception) {
			// Exceptions are printed and not rethrown, so the constructor always returns.
			exception.printStackTrace();
		}
	}

	/**
	 * Writes the narration settings chosen in this dialog to the given page.
	 */
	public final void storeProperties(Page page) {
		// The title decides the outcome. After Clear the field is "", which becomes null and
		// removes both attributes. After a recording it holds "NarrTitle", which becomes "". After
		// a pick it holds a file name such as "voice.mp3", which is kept as is.
		String title = titleField.getText();
		String def = Messages.getString("NarrTitle");
		if (title.equals(def)) {
			title = new String(""); // narration but no title
		} else if (title.length() <= 0) {
			title = null; // no narration
		}

		if (title != null) {
			// narrationFileName is written as is, and after a Clear it is null.
			page.setAttribute2("pageNarration", this.narrationFileName);
			page.setAttribute2("originalFile", title);
		} else {
			page.removeAttribute("pageNarration");
			page.removeAttribute("originalFile");
		}

		// The flag is stored only when true, so a missing attribute reads as false.
		if (this.dontPlayCheckBox.isSelected())
			page.setBooleanAttribute("narrationOff", true);
		else
			page.removeAttribute("narrationOff");
		// The 0.3 value is written, but the constructor only checks whether the attribute is
		// present.
		if (this.fadeMusicCheckBox.isSelected())
			page.setDoubleAttribute("fadeBkgndAudio", 0.3f);
		else
			page.removeAttribute("fadeBkgndAudio");
	}

	/**
	 * Returns the page name shown at the top of the dialog, which the constructor takes from
	 * getName2, not the narration title.
	 */
	public final String getNarrationText() {
		return narrationLabel.getText();
	}

	/**
	 * Dispatches on the event source; sources not matched below, in practice the two check boxes,
	 * reach the final else.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		if (o == okButton) {
			// The player is stopped and unloaded before the file copy and before the dialog hides.
			closePlayer();
			// A newly chosen file is copied into the objects folder under a fresh name from
			// createUniqueFileName that keeps its extension, and the page then refers to that copy. A
			// stored or recorded narration is already in the folder, so it is not copied.
			if (narrationPath != null) {
				File source = new File(narrationPath);
				String dottedExt = FileUtil.getExtensionWithDot(narrationPath);
				String target_path = pageFolder.getObjectsDir();
				File target = new File(FileUtil.createUniqueFileName(target_path,
						dottedExt));
				FileUtil.copyFile(source, target);

				// Only the name is kept; the constructor's page attributes and Play both resolve
				// it against the objects folder.
				narrationFileName = target.getName();
			}
			accepted = true;
			this.setVisible(false);
		} else if (o == cancelButton) {
			closePlayer();
			this.setVisible(false);
		} else if (o == browseButton) {
			chooseFile();
		} else if (o == playButton) {
			// a newly chosen file takes precedence over the page's stored
			// narration
			if (titleField.getText().length() > 0 && UiUtils.isQuickTimeReady()) {
				String narrationPath = null;
				if (this.narrationPath != null) {
					narrationPath = this.narrationPath;
				} else {
					File f = new File(pageFolder.getObjectsDir(),
							narrationFileName);
					if (f.exists()) {
						narrationPath = f.getPath();
					}
				}
				if (narrationPath != null) {
					// The file is loaded only when the player is created, and later presses reuse
					// it.
					if (audioPlayer == null) {
						audioPlayer = new MoviePlayer2();
						audioPlayer.load(narrationPath);
					}
					// The same button toggles, so pressing it during playback stops it and
					// restores the "Play" label.
					if (audioPlayer.isPlaying()) {
						stopPlayback();
					} else {
						// Registers an EndOfMovieCallback on the movie's time base, with this
						// dialog, before playback starts.
						scheduleTimer();
						audioPlayer.play();
						playButton.setText(Messages.getString("Stop"));
					}
				}
			}
		} else if (o == recordButton) {
			// Any preview is stopped before recording starts.
			if (audioPlayer != null)
				stopPlayback();
			if (UiUtils.isQuickTimeReady()) {
				// The RecordingDialog is built, the event thread pauses 100 ms, it is started on
				// its own thread as a Runnable, and only then is it shown.
				final RecordingDialog rd = new RecordingDialog(this, this);

				try {
					Thread.sleep(100);
				} catch (InterruptedException i) {
				}

				Thread t = new Thread(rd);
				t.start();

				rd.setVisible(true);
			}
		} else if (o == clearButton) {
			if (audioPlayer != null)
				stopPlayback();
			// Resets to the no-narration state: the empty title makes storeProperties remove both
			// attributes, and OK stays usable so the removal can be accepted.
			narrationPath = null;
			narrationFileName = null;
			dontPlayCheckBox.setSelected(false);
			titleField.setText("");
			playButton.setEnabled(false);
			clearButton.setEnabled(false);
			dontPlayCheckBox.setEnabled(false);
			dontPlayCheckBox.setSelected(false);
			fadeMusicCheckBox.setEnabled(false);
			fadeMusicCheckBox.setSelected(false);
			okButton.setEnabled(narrationLabel.getText().length() > 0);
		} else {
			okButton.setEnabled(narrationLabel.getText().length() > 0);
		}
	}

	/**
	 * A preview in progress is stopped before the chooser opens.
	 */
	final void chooseFile() {
		if (audioPlayer != null)
			stopPlayback();

		// The chooser's second argument is a localized string, not a file path.
		String path = new String(
				Messages.getString("NarrationPreview")); //$NON-NLS-1$
		// Comma-separated extensions passed to the chooser's filter.
		final String fileTypes = "au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp";
		AppPreferences prefs = AppPreferences.getInstance();
		FileChooserDialog dlog = new FileChooserDialog(this, path,
				prefs.soundDir, fileTypes);
		dlog.setLocationRelativeTo(this);
		dlog.setVisible(true);
		if (dlog.isApproved()) {
			okButton.setEnabled(narrationLabel.getText().length() > 0);

			// The next chooser starts from soundDir, so it opens at the last selection.
			AppPreferences.getInstance().soundDir = dlog.getSelectedPath();

			narrationPath = new String(dlog.getSelectedPath());
			File f = new File(narrationPath);
			// Only the file name goes in the title, and storeProperties saves it as
			// "originalFile".
			titleField.setText(f.getName());
			playButton.setEnabled(UiUtils.isQuickTimeReady());
			clearButton.setEnabled(true);
			fadeMusicCheckBox.setEnabled(true);
			dontPlayCheckBox.setEnabled(true);
			// An existing player is reloaded so the next Play previews the new file; without one,
			// Play creates and loads it later.
			if (audioPlayer != null && UiUtils.isQuickTimeReady())
				audioPlayer.load(narrationPath);
		}
		// The chooser is disposed whether or not a file was approved.
		dlog.dispose();
	}

	/**
	 * Does nothing unless a player exists and QuickTime is ready; otherwise it stops playback and
	 * resets the button label.
	 */
	public final void stopPlayback() {
		if (audioPlayer != null && UiUtils.isQuickTimeReady()) {
			audioPlayer.stop();
			this.playButton.setText(Messages.getString("Play"));
		}
	}

	final void closePlayer() {
		// stop and unload the player, if any
		PageNarrationDialog.this.setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (audioPlayer != null && UiUtils.isQuickTimeReady()) {
			audioPlayer.stop();
			audioPlayer.unload();
		}
		PageNarrationDialog.this.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Failures are reported through ErrorReporter and not thrown, so Play still goes on to start
	 * playback.
	 */
	private void scheduleTimer() {
		try {
			if (UiUtils.isQuickTimeReady()) {
				TimeBase tb = audioPlayer.getMovie().getTimeBase();
				EndOfMovieCallback cb = new EndOfMovieCallback(tb, 2, this);
				cb.callMeWhen();
			}
		} catch (Exception exception) {
			ErrorReporter.showError(exception.toString());
		}
	}

	/**
	 * Saves a recorded narration as a new .wav file in the page folder and
	 * makes it the current narration.
	 */
	void saveRecording(AudioInputStream stream) {
		// A null stream is ignored and leaves the dialog unchanged.
		if (stream != null) {
			// The recording is written straight into the objects folder under a fresh unique .wav
			// name.
			File file = new File(FileUtil.createUniqueFileName(
					pageFolder.getObjectsDir(), ".wav"));
			try {
				// A -1 result from AudioSystem.write is turned into an IOException; any write
				// failure is reported and returns before the dialog state changes.
				if (AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file) == -1) {
					throw new IOException(Messages
							.getString("PageProperties.ProblemWritingToDisk"));
				}
			} catch (Exception exception) {
				ErrorReporter.showException(exception);
				return;
			}
			// Clearing narrationPath stops OK from copying, since the file is already in place,
			// and dropping the player makes the next Play load the recording.
			narrationPath = null;
			if (audioPlayer != null) {
				audioPlayer.unload();
			}
			audioPlayer = null;
			// The default title makes storeProperties save "originalFile" as "", which marks a
			// recording.
			titleField.setText(Messages.getString("NarrTitle"));
			narrationFileName = file.getName();
			dontPlayCheckBox.setSelected(false);
			playButton.setEnabled(UiUtils.isQuickTimeReady());
			clearButton.setEnabled(true);
			dontPlayCheckBox.setEnabled(true);
			fadeMusicCheckBox.setEnabled(true);
			okButton.setEnabled(narrationLabel.getText().length() > 0);
		}
	}

}
