/*
 * With a text art object given, the action selects the headline text in the object editor's text
 * art panel; it always returns 0.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.panels.TextArtControls;
import com.gallarel.model.TextArtObject;

public class EditTextArtAction extends BuilderAction {
	public EditTextArtAction() {
		super("Edit Text Art");
	}

	@Override
	public final int perform() {
		// Passing null makes this call do nothing but return 0.
		return editTextArt(null);
	}

	public static int editTextArt(TextArtObject textArt) {
		if (textArt != null) {
			TextArtControls editor = AppLauncher.mainWindow.getObjectEditor().getTextArtEditor();
			editor.selectHeadlineText();
		}
		return 0;
	}
}
