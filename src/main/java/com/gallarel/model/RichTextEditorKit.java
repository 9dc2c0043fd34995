/*
 * Styled editor kit that supplies its views from a RichTextViewFactory built around this kit.
 */
package com.gallarel.model;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public final class RichTextEditorKit extends StyledEditorKit {
	@Override
	public final ViewFactory getViewFactory() {
		// Each call builds a new factory.
		return new RichTextViewFactory(this);
	}
}
