package com.gallarel.dlog.wizard;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Governs the small page thumbnails shown during the page order selection step 
 */
final class PageThumbnailSource extends com.gallarel.preview.AlbumView {

	private PageOrderPanel owner;
	
	PageThumbnailSource(PageOrderPanel target) {
		owner = target;
	}
	
	@Override
	protected final Image getPageImage(int page) {
		// An entry with an icon shows that icon, and one without falls back to a generated buffer.
		// A negative page or unset source gives null.
		if (basePath != null && page >= 0 && page <= owner.pageEntries.size()) {
			if (page == owner.pageEntries.size() || ((ImageHolder)owner.pageEntries.get(page)).icon == null) {
				return getMissingPageImage(page);
			}
			else {
				return ((ImageHolder)owner.pageEntries.get(page)).icon.getImage();				
			}
		}
		return null;
	}
	
	@Override
	protected final BufferedImage getMissingPageImage(int page) {
		// always display a thumbnail, even an empty one
		// special back page
		if (owner.specialBackPage && owner.pageEntries.size() > 0 && page == owner.pageEntries.size()) {
			return owner.createBrandingImage();
		}
		else {
			return super.getMissingPageImage(page);
		}
	}
	
}
