/*
 * Lets the user build a link of one of five kinds: plain text, a project page picked from a tree,
 * a sound file or recording, an external page file, or a video. Toggle buttons pick the kind, and
 * each one shows the CardLayout card named by its action command. Subclasses create every widget
 * in buildComponents, which the constructor calls before filling the page tree and selecting the
 * starting mode. loadLinkFrom fills the fields from a LinkObject, and refreshOkButton enables OK
 * from the current mode's field. writeLinkTo copies chosen media into the project's objects folder
 * and stores type, file names, tooltip and audio options, using the same mode codes 1 to 5.
 */
package com.gallarel.dlog;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import quicktime.std.clocks.TimeBase;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.Category;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.EndOfMovieCallback;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.MoviePlayer2;
import com.gallarel.util.MovieUtils;
import com.gallarel.util.UiUtils;

/**
 * This dialog provides a common interface used to edit page or story item links
 * such as text sound, page, or video links.
 *
 */
public abstract class LinkEditorDialog extends OverlayDialog implements ActionListener, ItemListener {
	/**
	 * Set true by OK and false by Cancel; choosing a file with any of the three browse buttons
	 * also sets it true.
	 */
	public boolean accepted = false; // if user accepted the dialog, and not cancelled it

	// this field is set when the constructor calls buildComponents()
	protected JToggleButton videoModeButton, soundModeButton, pageModeButton, textModeButton, treeModeButton;

	protected JTextField videoFileField = new JTextField();
	protected JButton videoBrowseButton = new JButton();
	protected JCheckBox muteMovieAudioCheck = new JCheckBox();
	protected JTextField videoTooltipField = new JTextField();
	protected JCheckBox fadeMusicCheck = new JCheckBox();

	protected JTextField soundFileField = new JTextField();
	protected JButton soundBrowseButton = new JButton();
	protected JTextField soundTooltipField = new JTextField();
	protected JButton soundEditButton = new JButton();   // may be enabled or disabled when a field is selected
	protected JButton recordButton = new JButton();
	protected JButton playButton = new JButton();
	protected JCheckBox fadeBackgroundCheck = new JCheckBox();

	protected JTextField pageFileField = new JTextField();
	protected JButton pageBrowseButton = new JButton();
	protected JTextField pageTooltipField = new JTextField();

	protected JTextField textField = new JTextField();
	protected JTextField textTooltipField = new JTextField();

	protected JTree linkTree = new JTree();
	protected JScrollPane treeScrollPane = new JScrollPane();
	protected JTextField treeTooltipField = new JTextField();

	/**
	 * Each isXxxMode test compares this group's selected model with one toggle's model, so all
	 * five mode buttons have to belong to it.
	 */
	protected ButtonGroup modeGroup;
	/**
	 * Uses a CardLayout whose card names must equal the toggle buttons' action commands, because
	 * actionPerformed shows the card named by the command.
	 */
	protected JPanel cardPanel;
	protected JButton cancelButton;
	protected JButton okButton;

	protected ToggleHoverListener stateHandler;
	protected FocusAdapter focusHandler;

	/**
	 * buildComponents has to create this node: addTreeNodes and selectNodeById fall back to it
	 * when given a null parent.
	 */
	protected DefaultMutableTreeNode rootNode;

	/**
	 * Full path used for preview and copying; soundFileField shows only the name or a narration
	 * title.
	 */
	String soundFilePath;
	private String pageFilePath;
	private String videoFilePath;

	/**
	 * These flags are set only by browsing or recording. writeLinkTo copies media and sets the
	 * type only when the flag for the current mode is true, so a loaded link that is saved
	 * unchanged keeps its existing copy.
	 */
	private boolean videoFileChosen = false;
	boolean soundFileChosen = false;
	private boolean pageFileChosen = false;

	/**
	 * Its objects directory receives copied media and saved recordings.
	 */
	ProjectFileManager mediaFolder = null;

	/**
	 * Preview player. startPreview creates it on first use, and it is reset to null whenever a new
	 * sound is chosen so the next preview loads the new file.
	 */
	MoviePlayer2 mediaPlayer = null;

	private Frame ownerFrame;

	public LinkEditorDialog(Frame parent, Project project, int mode) {
		super(parent);
		ownerFrame = parent;
		mediaFolder = project.folders;

		// Closing the window only hides it, so the instance and its fields stay usable after it is
		// closed.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		try {
			// These listeners are created before buildComponents runs, so they are already
			// non-null while the subclass builds its widgets.
			stateHandler = new ToggleHoverListener(this);
			focusHandler = new SelectAllOnFocusListener2(this);

			buildComponents();

			// populate tree
			StoryItem storyItem = (StoryItem)project.children.get(0);

			// The tree normally starts at the project's first child, which must exist and be a
			// StoryItem; with the SupportMultiSection flag the whole project becomes the root.
			if (FeatureFlags.getInstance().get("SupportMultiSection"))
				storyItem = project;
			addTreeNodes(storyItem, null);

			// Nodes were added to the tree nodes directly, not through the model, so the model has
			// to be told that the structure under rootNode changed or the tree will not redraw.
			DefaultTreeModel model = (DefaultTreeModel)linkTree.getModel();
			model.nodeStructureChanged(rootNode);
		}
		catch (Throwable t) {
			// Any failure, errors included, is reported, and construction goes on so that a
			// starting mode is still selected.
			ErrorReporter.showException(t);
		}

		// This runs after the try block, so it also runs when building the tree failed.
		selectMode(mode);
		addComponentListener(new PackOnShowListener(this));
	}

	protected abstract void buildComponents();


	/**
	 * Maps a mode number (1 text, 2 tree, 3 sound, 4 page, 5 video, the same codes writeLinkTo
	 * stores as type) to its toggle, then selects and focuses that toggle. setSelected fires no
	 * action event, so actionPerformed is called with a synthetic event carrying the toggle's
	 * action command to switch the card and refresh OK. Any other number changes nothing.
	 */
	private void selectMode(int mode) {
		JToggleButton radio = null;
		switch (mode) {
				case 1: // text
				radio = textModeButton;
				break;
				case 2: // tree
				radio = treeModeButton;
				break;
				case 3: // sound
				radio = soundModeButton;
				break;
				case 4: // page
				radio = pageModeButton;
				break;
				case 5: // video
				radio = videoModeButton;
				break;
		}
		if (radio != null) {
			radio.setSelected(true);
			radio.requestFocus(true);
			actionPerformed(new ActionEvent(radio, 0, radio.getActionCommand()));
		}
	}




	/**
	 * Walks the children of storyItem depth first. Categories become branch nodes and are recursed
	 * into, pages become leaf nodes, and each node holds its model object as user object. Items of
	 * any other kind are skipped together with everything under them.
	 */
	private void addTreeNodes(StoryItem storyItem, DefaultMutableTreeNode parent) {
		if (parent == null)
			parent = rootNode;

		Iterator children = storyItem.children.iterator();
		while (children.hasNext()) {
			StoryItem item = (StoryItem)children.next();
			if (item instanceof Category) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(item.getName2());
				node.setAllowsChildren(true);
				node.setUserObject(item);
				parent.add(node);
				addTreeNodes(item, node); // recurse
			}
			else if (item instanceof Page) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(item.getName2());
				// Leaf status is what marks a page: selectNodeById relies on getAllowsChildren
				// alone, and refreshOkButton checks it first.
				node.setAllowsChildren(false);
				node.setUserObject(item);
				parent.add(node);
			}
		}
	}

	/**
	 * Dispatches on the event source to OK, Cancel, the mode toggles and the three browse buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {   // presumes only way okay enables is if valid choices made
			// The player is stopped and unloaded before hiding, so a preview does not keep playing
			// after the dialog closes.
			stopPlaybackAndWait();
			accepted = true;
			setVisible(false);
		}
		else if (source == cancelButton) {
			stopPlaybackAndWait();
			accepted = false;
			setVisible(false);
		}
		else if (source instanceof JToggleButton) { // mode radio button press
			// Any preview is stopped and OK is re-evaluated for the newly selected mode before its
			// card is shown.
			stopPreview();
			refreshOkButton();
			CardLayout layout = (CardLayout)cardPanel.getLayout();
			layout.show(cardPanel, e.getActionCommand());

			// JCheckBox extends JToggleButton, so the mute check box also reaches this branch.
			// Muting relabels the music box and ticks it; unmuting only restores its label.
			if (source == muteMovieAudioCheck) {
				if (muteMovieAudioCheck.isSelected()) {
					fadeMusicCheck.setText(Messages.getString("PlayMusic4Video"));
					fadeMusicCheck.setSelected(true);
				} else
					fadeMusicCheck.setText(Messages.getString("FadeMusic4Video"));

			}


		}
		else if (source == soundBrowseButton) {
			final LinkEditorDialog dialog = this;
			dialog.stopPreview();
			// The last chosen sound path and the accepted audio extensions are handed to
			// FileChooserDialog.
			FileChooserDialog chooser = new FileChooserDialog((Frame)super.getParent(), Messages.getString("SoundPreview"),
															  AppPreferences.getInstance().soundDir,
															  "au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp");
			chooser.setLocationRelativeTo(dialog);
			chooser.setVisible(true);
			if (chooser.isApproved()) { // only overwrite existing link if they accepted
				dialog.soundFilePath = chooser.getSelectedPath();
				// The preference stores the full path of the chosen file rather than its folder,
				// and the next sound chooser starts from it.
				AppPreferences.getInstance().soundDir = dialog.soundFilePath;
				File soundFile = new File(dialog.soundFilePath);

				dialog.soundFileField.setText(soundFile.getName());
				dialog.okButton.setEnabled(true);
				dialog.playButton.setEnabled(UiUtils.isQuickTimeReady());
				dialog.soundEditButton.setEnabled(true);
				// The old player still holds the previous file, so it is unloaded and dropped;
				// startPreview then creates a fresh one for the new path.
				if (dialog.mediaPlayer != null)
					dialog.mediaPlayer.unload();
				dialog.mediaPlayer = null;
			    dialog.accepted = true;
			    dialog.soundFileChosen = true;
			}

		}
		else if (source == videoBrowseButton) {
			final LinkEditorDialog dialog = this;
			FileChooserDialog chooser = new FileChooserDialog((Frame)super.getParent(), Messages.getString("VideoPreview"),
															  AppPreferences.getInstance().movieDir,
															  "mov,mpg,mpeg,avi,swf,mp4,dv");
			chooser.setLocationRelativeTo(dialog);
			chooser.setVisible(true);
			if (chooser.isApproved()) {
				dialog.videoFilePath = chooser.getSelectedPath();
				// As with sounds, the full path of the chosen video is stored and handed to the
				// next video chooser.
				AppPreferences.getInstance().movieDir = dialog.videoFilePath;
				File soundFile = new File(dialog.videoFilePath);

				dialog.videoFileField.setText(soundFile.getName());
				dialog.okButton.setEnabled(true);
 			    dialog.accepted = true;
 			    dialog.videoFileChosen= true;
			}

		}
		else if (source == pageBrowseButton) { // user wants to pick a file to link to
			final LinkEditorDialog dialog = this;
			File dir = null;
			// When set, the last linked file path preselects that file in the chooser.
			String p = AppPreferences.getInstance().linkFileDir;
			if (p != null)
				dir = new File(p);
			JFileChooser chooser = new JFileChooser();
			chooser.setSelectedFile(dir);
			int state = chooser.showOpenDialog(dialog);
			File file = chooser.getSelectedFile();
			// Only an approved choice that is an existing regular file is used, so directories are
			// ignored.
			if (state == JFileChooser.APPROVE_OPTION && file.isFile()) {
				dialog.pageFilePath = file.toString();
				int response = JOptionPane.YES_OPTION; // assume all good unless tests make it otherwise
				// Files ending in .htm or .html need the user to confirm a warning; answering No
				// or closing the prompt drops the choice.
				if (dialog.pageFilePath.endsWith(".htm") || dialog.pageFilePath.endsWith(".html"))
					response = JOptionPane.showConfirmDialog(dialog, Messages.getString("HTMLWarningMsg"),
															 Messages.getString("Warning"),
															 JOptionPane.YES_NO_OPTION,
															 JOptionPane.WARNING_MESSAGE);
				if (response ==
					JOptionPane.YES_OPTION) { // then either we've passed the tests, and the user wants to use this
										 // file anyway
					AppPreferences.getInstance().linkFileDir = dialog.pageFilePath;
					dialog.pageFileField.setText(file.getName());
					dialog.okButton.setEnabled(true);
					dialog.accepted = true;
					dialog.pageFileChosen = true;
				}
			}
		}
	}

	/**
	 * Removes the border from a toggle once it is deselected. The source is cast to JToggleButton,
	 * so only toggle buttons may register this listener.
	 */
	public void itemStateChanged(ItemEvent e) {
		final JToggleButton button = (JToggleButton)e.getSource();
		if (!button.isSelected())
			button.setBorderPainted(false);
	}


	/**
	 * Based on current state of the dialog fields, asks if we can accept the values the user
	 * has chosen. The OK button is used to close the dialog and write the information if
	 * the user has a valid choice.
	 */
	protected final void refreshOkButton() {
		boolean enableOkay = false;
		if (isTextMode()) {
			if (textField.getText().length() > 0)
				enableOkay = true;
		}
		else if (isSoundMode()) {
			// Sound mode also requires media support to be ready, and the same result drives the
			// play and edit buttons, while the record button follows media support alone.
			if ((soundFileField.getText().length() > 0) && UiUtils.isQuickTimeReady())
				enableOkay = true;
			playButton.setEnabled(enableOkay);
			recordButton.setEnabled(UiUtils.isQuickTimeReady());
			soundEditButton.setEnabled(enableOkay);
		}
		else if (isPageMode()) {
			if (pageFileField.getText().length() > 0)
				enableOkay = true;
		}
		else if (isVideoMode()) {
			if (videoFileField.getText().length() > 0)
				enableOkay = true;
		}
		else {
			// Tree mode is the fallback when no other mode is selected. OK is allowed only for a
			// leaf whose user object is an enabled Page, so categories and disabled pages cannot
			// be linked.
			TreePath path = linkTree.getSelectionPath();
			if (path != null) { // only allow leaf nodes to be selected
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
				if (!node.getAllowsChildren() &&
					(node.getUserObject() instanceof Page) &&
					((Page)node.getUserObject()).isEnabled())
					enableOkay = true;
			}
		}
		okButton.setEnabled(enableOkay);
	}


	/**
	 * Sets information in the link object based on the current state of the dialog
	 * fields.
	 * Return true if the write was successful, or false if the user should
	 * not be allowed to close the dialog because the data could not be
	 * written to the current project.
	 */
	public final boolean writeLinkTo(LinkObject link) {
		// The type codes written here match selectMode's numbers, so loadLinkFrom reopens the link
		// in the same mode.
		if (isTextMode()) {
			link.setInt("type", 1);
		}
		else if (isSoundMode()) {
			// Without a newly chosen file, the type and file properties keep the values they had
			// before.
			if (soundFileChosen) {
				link.setInt("type", 3);
				copyMediaFile(link, currentMediaPath());
			}
		}
		else if (isPageMode()) {
			if (pageFileChosen) {
				link.setInt("type", 4);
				copyMediaFile(link, currentMediaPath());
			}
		}
		else if (isVideoMode()) {
			if (videoFileChosen) {
				boolean success = true;
				String originalPath = currentMediaPath();
				File originalFile = new File(originalPath);
				// The new name is made in the objects folder with the source's extension. For
				// example, if it comes back as x.mp4 for a source clip.mp4, the next step turns it
				// into x.mov in the same folder.
				String newName = FileUtil.createUniqueFileName(mediaFolder.getObjectsDir(), FileUtil.getExtensionWithDot(originalPath));
				File newFile = new File(newName);
				if (originalFile.getName().endsWith(".mp4")) {
					String baseName = FileUtil.removeExtension(newFile.getName());
					newFile = new File(newFile.getParentFile(), baseName + ".mov");
				}

				if (UiUtils.isQuickTimeReady()) {

					float rate = MovieUtils.getDataRate(originalFile.getPath());
					boolean recompressOkay = true;
					// On a Mac with the runtime version matched here, the rate prompt is skipped
					// and the movie is imported as is.
					if (System.getProperty("os.name").startsWith("Mac") &&
					    System.getProperty("java.version").startsWith("1.4.1"))
						recompressOkay = false;

					// A rate above 250 opens VideoRateDialog. compress with cancelled set imports
					// the movie unchanged, compress without cancel exports a recompressed copy,
					// and no compress fails the write. For example, a rate of 400 with compress
					// true and cancelled false takes the exportMovie path.
					if (rate > 250 && recompressOkay) {
						VideoRateDialog dialog = AppContext.getDialogFactory().createVideoRateDialog(ownerFrame, Messages.getString("LinkEditorDialog.VideoDataRate"));
						dialog.setVideoRate(rate);
						dialog.setLocationRelativeTo(ownerFrame);
						dialog.setVisible(true);
						if (dialog.compress) {
							if (dialog.cancelled) {
								// import with no recompress
								success = MovieUtils.importMovie(originalFile, newFile);
							} else {
								success = MovieUtils.exportMovie(originalFile, newFile);
							}
						} else {   // !dialog.compress
							success = false;
						}
					} else {
						success = MovieUtils.importMovie(originalFile, newFile);
					}

				} else { // quicktime not working
					// Without media support the file is copied with no rate check and no
					// conversion, and the copy counts as success.
					FileUtil.copyFile(originalFile, newFile);
					success = true;
				}


				if (success) {
					link.setProperty("fileName", newFile.getName());
					link.setProperty("originalFile", originalPath);
				}

				// A failed or refused import returns before any type, link, tooltip or audio
				// property is written.
				if (!success)
					return false;

				link.setInt("type", 5);
			}
		} else {
			link.setInt("type", 2);
		}

		// Depending on the mode, the link value is the typed text, the displayed file name or the
		// selected page's id.
		link.setProperty("link", currentLinkValue());
		// The fade is set to 0.3 when the fade box of the current mode (sound or video) is ticked;
		// otherwise the property is removed.
		if ((fadeBackgroundCheck.isSelected() && isSoundMode()) || (fadeMusicCheck.isSelected()&& isVideoMode()))
			link.setDouble("fadeBkgndAudio", .3f);
		else
			link.removeProperty("fadeBkgndAudio");

		// Mute is read whatever the mode. With mute and the music box both ticked, the fade is
		// overwritten with 0.8; for example, video mode with both boxes ticked stores 0.8, not
		// 0.3.
		if (muteMovieAudioCheck.isSelected()) {
			link.setBoolean("muteMovieAudio", true);
			if (fadeMusicCheck.isSelected())
				link.setDouble("fadeBkgndAudio", .8f);
		}
		else {
			link.removeProperty("muteMovieAudio");
		}

		String tooltip = currentTooltip();
		// currentTooltip returns null only when no mode is selected, so an empty field still
		// writes an empty tooltip.
		if (tooltip != null)
			link.setProperty("tooltip", tooltip);

		return true;
	}


	/** Copies the specified media file into the project and records the new and original
	 * file names in the link tag. */
	private void copyMediaFile(LinkObject link, String mediaFilePath) {
		File originalFile = new File(mediaFilePath);
		// The copy's name comes from FileUtil.createUniqueFileName in the objects folder and keeps
		// the source's extension.
		File newFile = new File(FileUtil.createUniqueFileName(mediaFolder.getObjectsDir(),
													 FileUtil.getExtensionWithDot(mediaFilePath)));
		FileUtil.copyFile(originalFile, newFile);

		// loadLinkFrom reads these back: fileName to rebuild a sound's path, and originalFile for
		// page and video links.
		link.setProperty("fileName", newFile.getName());
		link.setProperty("originalFile", mediaFilePath);
	}




	/**
	 * Searches depth first for a leaf whose item's id attribute equals id, then selects it and
	 * scrolls it into view. A null node starts the search at rootNode, and leaves without a user
	 * object or without an id are skipped.
	 */
	private void selectNodeById(DefaultMutableTreeNode node, String id) {
		if (node == null)
			node = rootNode;

		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			if (!child.getAllowsChildren()) {
				StoryItem page = (StoryItem)child.getUserObject();
				if (page != null) {
					String pageId = page.getAttribute("id");
					if ((pageId != null) && pageId.equals(id)) {
						TreePath path = new TreePath(child.getPath());
						linkTree.setSelectionPath(path);
						linkTree.scrollPathToVisible(path);
						return;
					}
				}
			}
			else
				selectNodeById(child, id);
		}
	}


	/**
	 * Initializes the dialog fields from the link object.
	 */
	public final void loadLinkFrom(LinkObject link) {
		String linkName = link.getProperty("link");
		String tooltip = link.getProperty("tooltip");

		final int type = link.getInt("type");

		selectMode(type);
		// selectMode has just refreshed OK from fields that are still empty, so it is re-enabled
		// here unconditionally.
		okButton.setEnabled(true);

		// For type 2, the link value is the id of the tree leaf to select.
		if (type == 2)
			selectNodeById(rootNode, linkName);
		else if (type == 3) {
			// The sound's full path is rebuilt from the stored fileName in the objects folder,
			// while the field shows the link value. soundFileChosen stays false, so saving without
			// a new choice makes no new copy.
			String fileName = link.getProperty("fileName");
			File soundRef = new File(mediaFolder.getObjectsDir(), fileName);
			soundFilePath = soundRef.getPath();
			soundFileField.setText(linkName);
			playButton.setEnabled(soundFilePath.length() > 0 && UiUtils.isQuickTimeReady());
			soundEditButton.setEnabled(linkName.length() > 0);
		} else if (type == 4) {
			// Page and video keep only the original source path, and their chosen flags stay
			// false, so writeLinkTo keeps the existing copy unless a new file is browsed.
			pageFilePath = link.getProperty("originalFile");
			pageFileField.setText(linkName);
		}
		else if (type == 5) {
			videoFilePath = link.getProperty("originalFile");
			videoFileField.setText(linkName);
		}
		else textField.setText(linkName);

		// Any stored fade value just ticks the box for the current mode; the number itself is not
		// read back.
		String fadeBkgnd = link.getProperty("fadeBkgndAudio");
		if (fadeBkgnd != null) {
			if (isVideoMode()) {
				fadeMusicCheck.setSelected(true);
			} else {
				if (isSoundMode()) {
					fadeBackgroundCheck.setSelected(true);
				}
			}
		}

		// Mute is restored only in video mode, together with the music-box label that
		// actionPerformed would set.
		if (link.getBoolean("muteMovieAudio")) {
			if (isVideoMode()) {
				muteMovieAudioCheck.setSelected(true);
				fadeMusicCheck.setText(Messages.getString("PlayMusic4Video"));

			}

		}

		// The tooltip goes into the field of whichever mode selectMode picked.
		if (tooltip != null) {
			if (isVideoMode())
				videoTooltipField.setText(tooltip);
			else if (isSoundMode())
				soundTooltipField.setText(tooltip);
			else if (isPageMode())
				pageTooltipField.setText(tooltip);
			else if (isTextMode())
				textTooltipField.setText(tooltip);
			else if (isTreeMode()) {
				treeTooltipField.setText(tooltip);
			}
		}
	}

	private String currentTooltip() {
		if (isVideoMode())
			return videoTooltipField.getText();
		else if (isSoundMode())
			return soundTooltipField.getText();
		else if (isPageMode())
			return pageTooltipField.getText();
		else if (isTextMode())
			return textTooltipField.getText();
		else if (isTreeMode())
			return treeTooltipField.getText();
		else return null;
	}

	/**
	 * Each mode test compares the group's selected model with one toggle's model; when nothing is
	 * selected, all five tests return false.
	 */
	private boolean isVideoMode() {
		if (modeGroup.getSelection() == videoModeButton.getModel())
			return true;
		return false;
	}

	private boolean isSoundMode() {
		if (modeGroup.getSelection() == soundModeButton.getModel())
			return true;
		return false;
	}

	private boolean isPageMode() {
		if (modeGroup.getSelection() == pageModeButton.getModel())
			return true;
		return false;
	}

	private boolean isTextMode() {
		if (modeGroup.getSelection() == textModeButton.getModel())
			return true;
		return false;
	}

	private boolean isTreeMode() {
		if (modeGroup.getSelection() == treeModeButton.getModel())
			return true;
		return false;
	}

	/**
	 * For the file modes this returns the displayed name, not the path. In tree mode it returns
	 * the selected item's id, or an empty string when nothing is selected.
	 */
	private String currentLinkValue() {
		String link = "";
		if (isTextMode())
			link = textField.getText();
		else if (isSoundMode())
			link = soundFileField.getText();
		else if (isPageMode())
			link = pageFileField.getText();
		else if (isVideoMode())
			link = videoFileField.getText();
		else { // tree mode
			TreePath path = linkTree.getSelectionPath();
			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
				StoryItem item = (StoryItem)node.getUserObject();
				if (item != null)
					link = item.getAttribute("id");
			}
		}
		return link;
	}

	/**
	 * File modes give the full path kept from browsing or loading, and text and tree modes fall
	 * back to the link value.
	 */
	private String currentMediaPath() {
		String path;
		if (isSoundMode())
			path = soundFilePath;
		else if (isPageMode())
			path = pageFilePath;
		else if (isVideoMode()) {
			path = videoFilePath;
		} else
			path = currentLinkValue();
		return path;
	}



	/**
	 * Toggles the sound preview, so a call made while playing stops it. The player is created and
	 * loaded from soundFilePath on first use, and nothing happens when the sound field is empty or
	 * no path is known.
	 */
	protected final void startPreview() {
		final LinkEditorDialog dialog = this;
		if (soundFileField.getText().length() > 0) {
			String path = null;
			if (soundFilePath != null)
				path = soundFilePath;

			if (path != null) {

				if (mediaPlayer == null) {
					mediaPlayer = new MoviePlayer2();
					mediaPlayer.load(path);
				}

				if (mediaPlayer.isPlaying())
					stopPreview();
				else {
					try {
						// When media support is ready, an end-of-movie callback on the movie's
						// time base is registered with this dialog; a failure is shown, but
						// playback still starts.
						if (UiUtils.isQuickTimeReady()) {
							TimeBase timeBase = dialog.mediaPlayer.getMovie().getTimeBase();
							EndOfMovieCallback callback = new EndOfMovieCallback(timeBase,
								2, dialog);
							callback.callMeWhen();
						}
					}
					catch (Exception e) {
						ErrorReporter.showError(e.toString());
					}

					mediaPlayer.play();
					playButton.setText(Messages.getString("Stop"));
				}
			}
		}
	}


	/**
	 * Stops playback but keeps the player loaded so the next preview can replay it; it does
	 * nothing before the first preview.
	 */
	public final void stopPreview() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			playButton.setText(Messages.getString("Play"));
		}
	}


	/**
	 * Stops and unloads the player under a wait cursor; OK and Cancel call it before hiding the
	 * dialog.
	 */
	private void stopPlaybackAndWait() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.unload();
		}
		setCursor(Cursor.getDefaultCursor());
	}


	/** Saves a recorded narration into the project as a .wav file and makes it the current sound. */
	void useRecordedSound(AudioInputStream stream) {
		// A null stream is ignored.
		if (stream != null) {
			File file = new File(FileUtil.createUniqueFileName(mediaFolder.getObjectsDir(), ".wav"));
			try {
				// A result of -1 is turned into an IOException so that it is reported like any
				// other write error. On any failure the method returns before changing the dialog
				// state.
				if (AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file) == -1)
					throw new IOException(Messages.getString("LinkEditorDialog.ProblemWritingToDisk"));
			}
			catch (Exception e) {
				ErrorReporter.showException(e);
				return;
			}
			// This is the same reset as after browsing: the old player is dropped so the next
			// preview loads the recording.
			if (mediaPlayer != null)
				mediaPlayer.unload();
			mediaPlayer = null;
			// The field shows a localized narration title instead of a file name, and that text
			// becomes the link value.
			soundFileField.setText(Messages.getString("NarrTitle"));
			okButton.setEnabled(true);
			soundFilePath = file.getAbsolutePath();
			playButton.setEnabled(UiUtils.isQuickTimeReady());
			soundEditButton.setEnabled(true);
			soundFileChosen = true;
		}
	}

}
