/*
 * Converts a Fuse resource value into a SwingX BlendComposite by upper-casing the element text and
 * looking up the BlendingMode of that name; the namespace, expected type and breadcrumbs are
 * ignored.
 */
package com.gallarel.util;

import java.util.Map;

import org.jdesktop.swingx.graphics.BlendComposite;

public final class BlendCompositeTypeLoader extends org.jdesktop.fuse.TypeLoader {
	public BlendCompositeTypeLoader() {
		super(new Class[]{org.jdesktop.swingx.graphics.BlendComposite.class});
	}

	public final Object loadType(String namespace,
			String docElement, Class expectedType, Map breadcrumbs) {
		return getBlendComposite(docElement);
	}
	
	private static BlendComposite getBlendComposite(String docElement) {
        try {
        	return BlendComposite.getInstance(BlendComposite.BlendingMode.valueOf(docElement.toUpperCase()));
        } catch (Throwable thr) {
            // Any failure, such as an unknown mode name or a null element, is rethrown with a
            // message built from a resource key and the element text.
            throw new org.jdesktop.fuse.TypeLoadingException(UiUtils.formatKey("BlendCompositeTypeLoader.ErrorMessage", new Object[]{docElement}), thr);
        }
	}
}
