/*
 * When Shift plus the menu shortcut key and O are released, lets the user pick a new stamps root
 * folder and rebuilds the stamp dialog's tree from it. A folder is accepted only if its name
 * equals the StampsDir string and its parent's name equals the ComponentsDir string. Any other
 * choice, or cancelling, leaves the dialog unchanged.
 */
package com.gallarel.dlog;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultTreeModel;

import com.gallarel.util.Messages;

final class StampDirKeyListener extends KeyAdapter {
	private StampChooserDialog stampDialog;

	StampDirKeyListener(StampChooserDialog stampDialog) {
		this.stampDialog = stampDialog;
	}

	@Override
	public final void keyReleased(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int modifiers = event.getModifiers();
		
		@SuppressWarnings("deprecation")
		int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		// [Ctrl-Shift-O]
		if ((keyCode == KeyEvent.VK_O)
				&& ((modifiers & menuShortcutKeyMask) != 0)
				&& ((modifiers & InputEvent.SHIFT_MASK) != 0)) {
			
			// Start folder is ComponentsDir/StampsDir, relative to the working directory until
			// getAbsolutePath resolves it.
			File file = new File(Messages.getString("ComponentsDir") + File.separator
					+ Messages.getString("StampsDir"));
			
			JFileChooser chooser = new JFileChooser(file.getAbsolutePath());
			chooser.setMultiSelectionEnabled(false);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(Messages.getString("dialog.Stamps.ChooseDir"));
			chooser.setFileHidingEnabled(true);
			chooser.setApproveButtonText(Messages.getString("SelectFolder"));
			
			File selectedFile;
			// Short-circuiting means selectedFile is assigned and its name checked only after the
			// user approves. The parent's name is checked last.
			if (chooser.showOpenDialog(stampDialog) == JFileChooser.APPROVE_OPTION
					&& (selectedFile = chooser.getSelectedFile()).getName().equals(Messages.getString("StampsDir"))
					&& selectedFile.getParentFile().getName().equals(Messages.getString("ComponentsDir"))) {

				// The root is stored on the dialog and a fresh model from buildTree replaces the
				// tree's model, so the new root is shown at once.
				stampDialog.stampsRoot = selectedFile;
				stampDialog.tree.setModel(new DefaultTreeModel(stampDialog.buildTree()));
			}
		}
	}
}
