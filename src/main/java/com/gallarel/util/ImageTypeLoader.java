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
	public ImageTypeLoader() {
		super(new Class[]{ImageIcon.class, Icon.class, BufferedImage.class, Image.class});
	}

	public final Object loadType(String name, String path, Class expectedType, Map breadcrumbs) {
		try {
			InputStream in = ImageTypeLoader.class.getResourceAsStream(path);
			BufferedImage image = ImageIO.read(in);
			in.close();
			return Icon.class.isAssignableFrom(expectedType) ? new ImageIcon(image) : image;
		} catch (Throwable thr) {
			throw new org.jdesktop.fuse.TypeLoadingException("Theme resource " + name + " could not be loaded from " + path, thr);
		}
	}
}
