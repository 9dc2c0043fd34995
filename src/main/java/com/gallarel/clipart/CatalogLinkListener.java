/*
 * Opens the catalog address, read from the Messages bundle under the CatalogURL key, through
 * UrlLauncher whenever an action event arrives.
 */
package com.gallarel.clipart;

import com.gallarel.canvas.UrlLauncher;
import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CatalogLinkListener implements ActionListener
 {
	CatalogLinkListener(BackgroundPanel dialog0)
	 {
	 }

	public final void actionPerformed(ActionEvent event)
	 {
		String url = Messages.getString("CatalogURL");
		UrlLauncher.openUrl(url);
	 }
 }
