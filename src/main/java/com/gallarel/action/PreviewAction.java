/*
 * Opens the page preview, first asking whether the book has a photo cover when the cover mode is
 * USERCHOOSE. The prompt offers two grouped radio buttons that default to photo cover. OK starts
 * the preview with the chosen type, while cancel or closing the prompt does nothing. startPreview
 * commits pending page strip edits, then builds the preview panel and starts its opening
 * animation.
 */
package com.gallarel.action;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppLauncher;
import com.gallarel.preview.PreviewPanel;
import com.gallarel.util.Messages;

public class PreviewAction extends BuilderAction {
	@InjectedResource(key = "TB_preview")	private ImageIcon toolbarPreviewIcon;
	@InjectedResource(key = "MB_preview")	private ImageIcon menuPreviewIcon;

	/**
	 * Starts as USERCHOOSE and no code in this class changes it, so perform always prompts.
	 */
	private CoverType coverChoice = CoverType.USERCHOOSE;
	
	public PreviewAction() {
		this(Messages.getString("Item_Preview"));
	}
	
	private PreviewAction(String label) {
		super(label);
		ResourceInjector.get("images").inject(true, new Object[] { this });
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_preview"));
		putValue(Action.LARGE_ICON_KEY, toolbarPreviewIcon);
		putValue(Action.SMALL_ICON, menuPreviewIcon);
	}

	@Override
	public final int perform() {
		if (coverChoice == CoverType.USERCHOOSE) {
			JRadioButton photoCover = new JRadioButton(Messages.getString("preview.book.cover.photo"), true);
			JRadioButton nonPhotoCover = new JRadioButton(Messages.getString("preview.book.cover.nonphoto"));
			// The group makes the two options mutually exclusive, and photoCover starts selected.
			ButtonGroup group = new ButtonGroup();
			group.add(photoCover);
			group.add(nonPhotoCover);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(new JLabel(Messages.getString("preview.book.cover.message")));
			panel.add(Box.createVerticalStrut(10));
			panel.add(photoCover);
			panel.add(nonPhotoCover);

			JFrame frame = AppLauncher.mainWindow.getFrame();
			// Any result other than OK, including closing the prompt, skips the preview.
			int response = JOptionPane.showConfirmDialog(frame, panel, null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (response == JOptionPane.OK_OPTION) {
				startPreview(nonPhotoCover.isSelected() ? CoverType.NONPHOTOCOVER : CoverType.PHOTOCOVER);
			}
		} else {
			startPreview(coverChoice);
		}
		return 0;
	}

	private static void startPreview(CoverType coverType) {
		// Edits are committed first so the preview built below includes them.
		AppLauncher.mainWindow.getPageStrip().commitEdits();
		PreviewPanel previewPanel = new PreviewPanel();
		// Only NONPHOTOCOVER passes true; every other cover type passes false.
		previewPanel.refreshPages(coverType == CoverType.NONPHOTOCOVER);
		previewPanel.openAnimator.start();
	}
}
