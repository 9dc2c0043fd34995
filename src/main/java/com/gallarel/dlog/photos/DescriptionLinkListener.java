package com.gallarel.dlog.photos;

import com.gallarel.canvas.UrlLauncher;
import com.gallarel.dlog.wizard.TransparentWizardPage;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens the links of a theme description in the browser.
 */
final class DescriptionLinkListener implements HyperlinkListener {
	/** Made by the theme page whose description pane holds the links. */
	DescriptionLinkListener(TransparentWizardPage owner) {
		// empty
	}

	public final void hyperlinkUpdate(HyperlinkEvent e) {
		// Only activation opens a link; hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			UrlLauncher.openUrl(e.getURL().toString());
		}
	}
}
