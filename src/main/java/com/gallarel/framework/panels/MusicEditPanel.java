/*
 * An abstract panel, whose subclass builds the layout in initComponents. It keeps the music, sound
 * and narration controls in step with a story item and writes control changes back as item
 * attributes. onModelChanged reads the item into the controls and decides which are enabled.
 * actionPerformed applies the clicked control to the item shown in the primary view, marks the
 * document modified and then calls the main window's music panel. Resources are injected before
 * initComponents runs, so the subclass can use textColor and labelFont.
 */
package com.gallarel.framework.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.command.action.MusicSettingsAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

/**
 * Controls for editing a page's music, sound, and narration.
 */
public abstract class MusicEditPanel
	extends JPanel
	implements ModelCallback, ActionListener
{
	protected JButton settingsButton = new JButton();
	protected JButton backgroundSoundButton = new JButton();
	protected JCheckBox loopCheckBox = new JCheckBox();
	protected JCheckBox muteMusicCheckBox = new JCheckBox();
	protected JLabel backgroundSoundLabel = new JLabel();
	protected JButton previewButton = new JButton();
	protected JButton originalFileButton = new JButton();
	protected JCheckBox fadeAudioCheckBox = new JCheckBox();
	protected JCheckBox narrationOffCheckBox = new JCheckBox();
	protected JLabel originalFileLabel = new JLabel();

	/**
	 * These are filled by the resource injector from the named keys during construction.
	 */
	@InjectedResource(key = "CCMusicEdit.panelTextColor")    protected Color textColor;
	@InjectedResource(key = "CCMusicEdit.labelFont")         protected Font labelFont;

	public MusicEditPanel() {
		// Injection must come before initComponents so the resource fields are set when the
		// subclass builds its components.
		ResourceInjector.get().inject(true, new Object[] {this});
		try {
			initComponents();
		} catch (Exception ex) {
			ErrorReporter.showException(ex);
		}
	}
	protected abstract void initComponents();
	
	@Override
	public final void onModelChanged(StoryItem item) {
		// A null or locked item disables the editing controls. For example, a locked item still
		// shows its checkbox states and labels, but every control is disabled.
		boolean enabled = true;
		if (item == null)
			enabled = false;
		else if(item != null && item.isLocked())
			enabled = false;
		settingsButton.setEnabled(enabled);
		muteMusicCheckBox.setEnabled(enabled);
		loopCheckBox.setEnabled(enabled);
		// These two buttons start disabled and are turned back on below only when there is
		// something for them to clear.
		backgroundSoundButton.setEnabled(false);
		previewButton.setEnabled(enabled);
		fadeAudioCheckBox.setEnabled(enabled);
		narrationOffCheckBox.setEnabled(enabled);
		originalFileButton.setEnabled(false);
		// Labels are cleared first so that a null item leaves no text from the previous item.
		backgroundSoundLabel.setText("");
		originalFileLabel.setText("");
		if (item != null)
		{
			String backgroundSound;
			String originalFile;
			// If getBackgroundSoundName returns a name but the item has no backgroundSoundName
			// attribute of its own, the name is shown in gray and the remove button stays
			// disabled.
			if ((backgroundSound = item.getBackgroundSoundName()) != null && item.getAttribute("backgroundSoundName") == null)
			{
				backgroundSoundLabel.setForeground(Color.GRAY);
				this.backgroundSoundButton.setEnabled(false);
			}
			else
			{
				backgroundSoundLabel.setForeground(textColor);
				this.backgroundSoundButton.setEnabled(enabled && backgroundSound != null);
			}
			backgroundSoundLabel.setText(backgroundSound);
			this.muteMusicCheckBox.setSelected(item.getBooleanAttribute("muteMusic"));
			this.loopCheckBox.setSelected(item.isLooping());
			if ((originalFile = item.getAttribute("originalFile")) != null)
			{
				this.originalFileButton.setEnabled(enabled);
				// An empty originalFile attribute still counts as narration being present; the
				// NarrTitle message is shown in place of a file name.
				if (originalFile.length() == 0)
					originalFileLabel.setText(Messages.getString("NarrTitle"));
				else
					originalFileLabel.setText(originalFile);
			}
			this.narrationOffCheckBox.setSelected(item.getBooleanAttribute("narrationOff"));
			// Fade counts as on when the stored amount is above zero; checking the box in
			// actionPerformed stores 0.3.
			this.fadeAudioCheckBox.setSelected(item.getDoubleAttribute("fadeBkgndAudio") > 0);
		}
	}
	
	/**
	 * Unchecking removes the attribute rather than storing false, so an absent attribute reads as
	 * off in onModelChanged. Loop is the exception and always stores its boolean.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		StoryItem item;
		Object source;
		
		// Every branch except preview and settings dereferences item, so those branches need a
		// current item. onModelChanged disables these controls when the item is null.
		item = AppLauncher.mainWindow.getPrimaryView().getCurrentItem();
		if ((source = evt.getSource()) == previewButton)
			AppLauncher.mainWindow.getProjectManager().editPageProperties();
		else if (source == fadeAudioCheckBox)
		{
			if (fadeAudioCheckBox.isSelected())
				item.setDoubleAttribute("fadeBkgndAudio", 0.3f);
			else
				item.removeAttribute("fadeBkgndAudio");
			AppLauncher.mainWindow.setModified(true);
		}
		else if (source == narrationOffCheckBox)
		{
			if (narrationOffCheckBox.isSelected())
				item.setBooleanAttribute("narrationOff", true);
			else
				item.removeAttribute("narrationOff");
			AppLauncher.mainWindow.setModified(true);
		}
		else if (source == muteMusicCheckBox)
		{
			if (muteMusicCheckBox.isSelected())
				item.setBooleanAttribute("muteMusic", true);
			else
				item.removeAttribute("muteMusic");
			AppLauncher.mainWindow.setModified(true);
		}
		else if (source == settingsButton)
		{
			ServiceLocator.get(MusicSettingsAction.class).execute();
		}
		else if (source == backgroundSoundButton)
		{
			// Both the sound and its name are removed, and the button is disabled at once because
			// nothing is left to clear.
			item.removeAttribute("backgroundSound");
			item.removeAttribute("backgroundSoundName");
			backgroundSoundButton.setEnabled(false);
			AppLauncher.mainWindow.setModified(true);
		}
		else if (source == originalFileButton)
		{
			// Clearing narration also removes fadeBkgndAudio, so the fade checkbox reads as
			// unchecked on the next onModelChanged.
			item.removeAttribute("pageNarration");
			item.removeAttribute("originalFile");
			item.removeAttribute("fadeBkgndAudio");
			originalFileButton.setEnabled(false);
			AppLauncher.mainWindow.setModified(true);
		}
		else if (source == loopCheckBox)
		{
			item.setBooleanAttribute("loop", loopCheckBox.isSelected());
			AppLauncher.mainWindow.setModified(true);
		}
		// This runs after every branch, including preview and settings, so the music panel is
		// called even when no attribute changed.
		AppLauncher.mainWindow.getMusicPanel().call();
	}
}
