package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorKeyReleaseAdapter extends KeyAdapter {
	private SearchReplaceDialog editor;
	
	EditorKeyReleaseAdapter(SearchReplaceDialog editor)
	{
		super();
		this.editor = editor;
	}
	
	/**
	 * Every key release updates the dialog's button states.
	 */
	public final void keyReleased(KeyEvent e) {
		editor.updateButtonStates();
	}
}
