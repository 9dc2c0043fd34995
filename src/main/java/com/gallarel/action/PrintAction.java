/*
 * Prints the open project through a print wizard dialog. perform first lists any fonts
 * findMissingFonts reports and lets the user stop. It then offers to save a modified project, and
 * only after that opens the dialog, set up for banner or card page types.
 */
package com.gallarel.action;

import com.gallarel.dlog.PrintWizardDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public class PrintAction extends BuilderAction {

	@InjectedResource(key = "TB_print")
	private ImageIcon largeIcon;

	@InjectedResource(key = "MB_print")
	private ImageIcon smallIcon;

	public PrintAction() {
		this(Messages.getString("Item_Print"));
	}

	private PrintAction(String name) {
		super(name);
		ResourceInjector.get("images").inject(this);
		// The final true makes the shortcut
		// fire on key release.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), true));
		putValue(SHORT_DESCRIPTION, Messages.getString("TT_print"));
		putValue(LARGE_ICON_KEY, largeIcon);
		putValue(SMALL_ICON, smallIcon);
	}

	@Override
	public final int perform() {
		PrintWizardDialog dialog;
		final AppWindow appWindow = AppLauncher.mainWindow;
		final ProjectController projectController = appWindow.getProjectManager();
		List missing = projectController.findMissingFonts(projectController.project, null);
		// A null list means no missing fonts; names are joined with commas, so a list of A and B
		// shows as "A, B".
		if (missing != null) {
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < missing.size(); i++) {
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append((String) missing.get(i));
			}
			int selection = JOptionPane.showConfirmDialog(appWindow.getFrame(), UiUtils.formatWithArg(Messages.getString("Print_MissingFontsMsg"),
					names.toString()), "", JOptionPane.YES_NO_OPTION);
			// A no answer ends the action and returns that choice to the caller.
			if (selection == JOptionPane.CANCEL_OPTION || selection == JOptionPane.NO_OPTION) {
				return selection;
			}
		}
		// Starting at NO_OPTION lets an unmodified project skip the save prompt and go straight on
		// to printing.
		int result = JOptionPane.NO_OPTION;
		if (projectController.modified) {
			result = JOptionPane.showConfirmDialog(appWindow.getFrame(), Messages.getString("SaveBeforePrint"), projectController.projectFile.getName(),
					JOptionPane.YES_NO_CANCEL_OPTION);
		}
		if (result == JOptionPane.YES_OPTION) {
			final SaveAction saveAction = ServiceLocator.get(SaveAction.class);
			saveAction.perform();
		}
		// Only cancel on the save prompt stops printing; answering no prints the unsaved project
		// as it stands.
		if (result != JOptionPane.CANCEL_OPTION) {
			try {
				dialog = new PrintWizardDialog(appWindow.getFrame());
			} catch (Throwable t) {
				// If the dialog cannot be built, the error is shown and printing is skipped.
				dialog = null;
				ErrorReporter.showException(t);
			}
			if (dialog != null) {
				if (PageSizing.isBannerType()) {
					dialog.enableSpanning();
				}
				if (PageSizing.isCardType()) {
					dialog.selectCrop();
				}
				dialog.setVisible(true);
				if (dialog.printMode == 0) {
					dialog.finishDialog(false);
				}
			}
		}
		return 0;
	}
}
