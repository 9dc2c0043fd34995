/*
 * Holds a page icon; of the constructor arguments, only the icon is kept.
 */
package com.gallarel.dlog.wizard;

import javax.swing.ImageIcon;

final class ImageHolder {
	ImageIcon icon;

	public ImageHolder(PageOrderPanel paramMw,
			String parCaption, ImageIcon parIcon) {
		icon = parIcon;
	}
}
