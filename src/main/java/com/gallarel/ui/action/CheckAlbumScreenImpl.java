package com.gallarel.ui.action;

import com.gallarel.action.CheckAlbumScreen;
import com.gallarel.action.PreviewAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;
import com.gallarel.preview.CalendarPanel;
import com.gallarel.preview.CardPreviewPanel;
import com.gallarel.util.Messages;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

import javax.swing.Action;

/**
 * Check Album: previews the open project the way its product shows it. Calendars open the
 * calendar preview, cards and postcards the card preview, everything else the book preview.
 */
public class CheckAlbumScreenImpl extends CheckAlbumScreen {

	public CheckAlbumScreenImpl() {
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_checkAlbum"));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_checkAlbum"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		ProjectController pc = AppLauncher.mainWindow.getProjectManager();
		if (pc == null || pc.project == null) {
			return 0;
		}
		AppLauncher.mainWindow.getPageStrip().commitEdits();
		String type = pc.project.getAttribute("projectType");
		ProductType product = type == null ? ProductType.BOOK : ProductType.valueOf(type);
		if (product == ProductType.CALENDAR) {
			new CalendarPanel().expandAnimator.start();
		} else if (product == ProductType.CARD || product == ProductType.POSTCARD) {
			CardPreviewPanel card = new CardPreviewPanel((byte) 0);
			// Its page chooser may be cancelled, leaving nothing to show.
			if (!card.aborted) {
				card.animator.start();
			}
		} else {
			ServiceLocator.getService(PreviewAction.class).perform();
		}
		return 0;
	}
}
