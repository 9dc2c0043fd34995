/*
 * Key listener that opens a directories-only chooser on release of O while both Shift and the
 * platform menu-shortcut modifier are held. The chooser starts at the components/embellishments
 * folder path built from message strings.
 */
package com.gallarel.dlog;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultTreeModel;

import com.gallarel.util.Messages;

/**
 * KeyListener to choose embellishments folder
 *
 */
final class EmbellishmentFolderKeyListener extends KeyAdapter
{
	private EmbellishmentsDialog owner;
	
	EmbellishmentFolderKeyListener(EmbellishmentsDialog embellishmentsDialog)
	{
		owner = embellishmentsDialog;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		// shift+menu shortcut+O
		int keyCode = e.getKeyCode();
		int keyModifiers = e.getModifiers();
		if (keyCode == KeyEvent.VK_O &&
			(keyModifiers & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0 &&
			(keyModifiers & KeyEvent.SHIFT_MASK) != 0)
		{

			File toStart = new File(Messages.getString("ComponentsDir") + File.separator + Messages.getString("EmbellishmentsDir"));
			JFileChooser fc = new JFileChooser(toStart.getAbsolutePath());
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle(Messages.getString("dialog.Embell.ChooseDir"));
			fc.setFileHidingEnabled(true);
			fc.setApproveButtonText(Messages.getString("SelectFolder"));
			if (fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
			{
				File embellDir = fc.getSelectedFile();
				// A choice is accepted only if the folder's name matches the current or legacy
				// embellishments folder name and it sits directly inside a folder named as the
				// components folder; any other choice is dropped without notice.
				if ((embellDir.getName().equals(Messages.getString("EmbellishmentsDir")) ||
					 embellDir.getName().equals(Messages.getString("Embellishments.legacydir"))) &&
				     embellDir.getParentFile().getName().equals(Messages.getString("ComponentsDir")))
				{
					owner.embellishmentsDir = embellDir;
					// The category tree gets a fresh model built from the new folder, replacing
					// all nodes from the old one.
					owner.categoryTree.setModel(new DefaultTreeModel(owner.buildCategoryTree()));
				}

			}
		}
	}
}
