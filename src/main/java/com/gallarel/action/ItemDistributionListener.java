package com.gallarel.action;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemDistributionListener
	implements ActionListener
{
	private AlignAction owner;

	ItemDistributionListener(AlignAction owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ev)
	{
		String cmd = ev.getActionCommand();
		com.gallarel.framework.AppWindow appWin = com.gallarel.framework.AppLauncher.mainWindow;
		// The wait cursor is shown while the items are matched or distributed.
		appWin.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Commands starting with the localized distribute label (Item_Dist_Match) are distributed;
		// every other command aligns.
		if (cmd.startsWith(com.gallarel.util.Messages.getString("Item_Dist_Match")))
			appWin.getPrimaryView().distributeSelection(cmd);
		else
			appWin.getPrimaryView().alignSelection(cmd);
		appWin.getFrame().setCursor(Cursor.getDefaultCursor());
	}
}
