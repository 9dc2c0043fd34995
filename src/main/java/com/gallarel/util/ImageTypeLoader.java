package com.gallarel.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads theme images from the application's class path. Fuse's own image loaders look the path up
 * through the JDK's image classes, which on Java 9 and later see only their own module, so this
 * loader is registered before the Swing module's.
 */
public final class ImageTypeLoader extends org.jdesktop.fuse.TypeLoader {
	/** True when this loader serves icon fields, false when it serves image fields. */
	private final boolean icons;

	/**
	 * Fuse picks a loader by the field's type but hands loadType the injected object's class, and
	 * caches per loader by path: so one loader serves icons and another images, each by its types
	 * (e.g. ImageIcon.class, Icon.class or BufferedImage.class, Image.class).
	 */
	public ImageTypeLoader(Class... types) {
		super(types);
		icons = Icon.class.isAssignableFrom(types[0]);
	}

	public final Object loadType(String name, String path, Class expectedType, Map breadcrumbs) {
		try {
			InputStream in = ImageTypeLoader.class.getResourceAsStream(path);
			BufferedImage image = ImageIO.read(in);
			in.close();
			return icons ? new ImageIcon(image) : image;
		} catch (Throwable thr) {
			throw new org.jdesktop.fuse.TypeLoadingException("Theme resource " + name + " could not be loaded from " + path, thr);
		}
	}
}
