/*
 * Supplies page images to an AlbumView from the wizard's pageSlots. It returns null when no base
 * path is set or the index is out of range, and a blank page for a slot without an icon. Otherwise
 * it returns that icon's image, refreshing the captions first.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.preview.AlbumView;

import java.awt.Image;

final class ThumbnailImageProvider extends AlbumView {
	private PageOrderPanel2 wizard;

	ThumbnailImageProvider(PageOrderPanel2 parWizard) {
		wizard = parWizard;
	}

	@Override
	protected final Image getPageImage(int index) {
		Image image = null;
		if (this.basePath == null || index < 0
				|| index >= wizard.pageSlots.size()) {
			image = null;
		} else {
			wizard.updateCaptions();
			if (((IconHolder) wizard.pageSlots.get(index)).icon == null) {
				return createBlankPage();
			} else {
				image = 
					((IconHolder) wizard.pageSlots.get(index)).
											icon.getImage();
			}
		}
		return image;
	}
}
